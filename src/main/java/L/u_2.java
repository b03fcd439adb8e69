/*
 * Hand-on: two small shared helpers that the callers reach under this name, a string
 * concatenation and one step of a hash code with a factor.
 */
package L;

public final class u_2 {

    private u_2() {
    }

    /** Joins the two strings. */
    public static String u(String first, String second) {
        return first + second;
    }

    /** Adds the value's hash to the running hash and multiplies the sum by the factor. */
    public static int b(int value, int hash, int factor) {
        return (Integer.hashCode(value) + hash) * factor;
    }
}
