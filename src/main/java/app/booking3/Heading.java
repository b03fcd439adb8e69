/*
 * Stateless singleton filter identified by the fixed id heading.
 */
package app.booking3;

public final class Heading implements Filter {
    public static final Heading INSTANCE = new Heading();

    public final boolean equals(Object obj) {
        return this == obj || (obj instanceof Heading);
    }

    @Override
    public final String getId() {
        return "heading";
    }

    public final int hashCode() {
        // Constant, because equals treats every Heading as equal.
        return -763077773;
    }

    public final String toString() {
        return "Heading";
    }
}
