/*
 * Holds one shared zero-length kotlin.coroutines.Continuation array, so callers can reuse it instead of allocating empty
 * arrays.
 */
package app.flow3;

public abstract class EmptyContinuations {

    public static final kotlin.coroutines.Continuation[] EMPTY;

    static {
        EMPTY = new kotlin.coroutines.Continuation[0];
    }
}
