/*
 * A shared three-argument q_2 whose f ignores all its arguments and always returns null.
 */
package app.select;

import K1.q_2;

public final class NoOpContinuation implements q_2 {

    public static final NoOpContinuation instance = new NoOpContinuation();

    @Override
    public final Object f(Object obj, Object obj2, Object obj3) {
        return null;
    }
}
