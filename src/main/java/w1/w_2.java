/* Hand-on: kotlin.Unit, under the name its callers use for its value. */
package w1;

import kotlin.Unit;

public final class w_2 {
    /** The Unit value itself. */
    public static final Unit a = Unit.INSTANCE;

    private w_2() {
    }
}
