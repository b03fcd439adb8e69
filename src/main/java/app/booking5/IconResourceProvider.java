/*
 * A supplier that returns a resource loaded through p.l_2.a from the stored Context. kind 0 and
 * kind 1 each select their own resource id, and every other kind falls back to a third id. The
 * resource is loaded anew on each invoke call.
 */
package app.booking5;

import android.content.Context;

public final class IconResourceProvider
        implements kotlin.jvm.functions.Function0 {

    public final Context context;

    public final int kind;

    public IconResourceProvider(Context context, int kind) {
        this.kind = kind;
        this.context = context;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                Context context = this.context;
                return p.l_2.a(context, 2131230721);
            }
            case 1: {
                Context context = this.context;
                return p.l_2.a(context, 2131230722);
            }
            default: {
                Context context = this.context;
                return p.l_2.a(context, 2131230720);
            }
        }
    }
}
