/*
 * No-argument action for a MapPanel: kind 0 turns the map's loading state on, any other kind turns
 * it off, and both return w_2.a.
 */
package app.ui2;

import kotlin.jvm.functions.Function0;
import w1.w_2;

public final class ActionInvoker implements Function0<Object> {
    public final int kind;
    public final MapPanel owner;

    public ActionInvoker(MapPanel mapPanel, int i) {
        this.kind = i;
        this.owner = mapPanel;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                this.owner.map.setLoading(true);
                return w_2.a;
            default:
                this.owner.map.setLoading(false);
                return w_2.a;
        }
    }
}
