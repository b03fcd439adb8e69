/*
 * A singleton continuation with context A1.l_2.a that silently discards any result passed to n.
 */
package app.flow3;

public final class EmptyContinuation implements A1.d_2 {

    public static final EmptyContinuation INSTANCE = new EmptyContinuation();

    @Override
    public final A1.k_2 getContext() {
        return A1.l_2.a;
    }

    @Override
    public final void n(Object result) {
    }
}
