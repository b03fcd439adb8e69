/*
 * Holds one shared zero-length A1.d_2 array, so callers can reuse it instead of allocating empty
 * arrays.
 */
package app.flow3;

public abstract class EmptyContinuations {

    public static final A1.d_2[] EMPTY;

    static {
        EMPTY = new A1.d_2[0];
    }
}
