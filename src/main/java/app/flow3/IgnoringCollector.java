/*
 * A shared collector whose h accepts any emitted value, ignores it and returns w1.w_2.a without
 * suspending.
 */
package app.flow3;

public final class IgnoringCollector implements Y1.i_2 {

    public static final IgnoringCollector INSTANCE;

    static {
        INSTANCE = new IgnoringCollector();
    }

    @Override
    public final Object h(Object value, kotlin.coroutines.Continuation continuation) {
        return w1.w_2.a;
    }
}
