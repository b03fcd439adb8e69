/*
 * A shared three-argument Function3 whose invoke ignores all its arguments and always returns null.
 */
package app.select;

import kotlin.jvm.functions.Function3;

public final class NoOpContinuation implements Function3 {

    public static final NoOpContinuation instance = new NoOpContinuation();

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        return null;
    }
}
