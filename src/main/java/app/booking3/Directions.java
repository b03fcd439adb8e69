/*
 * Immutable pair of flags saying whether movement forward and backward is allowed, with value
 * equality over both flags.
 */
package app.booking3;

public final class Directions {
    public final boolean canGoForward;
    public final boolean canGoBackward;

    public Directions(boolean canGoForward, boolean canGoBackward) {
        this.canGoForward = canGoForward;
        this.canGoBackward = canGoBackward;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Directions)) {
            return false;
        }
        Directions directions = (Directions) obj;
        return this.canGoForward == directions.canGoForward && this.canGoBackward == directions.canGoBackward;
    }

    public final int hashCode() {
        // Computed as 31 times the forward hash plus the backward hash, so it uses the same two
        // fields as equals.
        return Boolean.hashCode(this.canGoBackward) + (Boolean.hashCode(this.canGoForward) * 31);
    }

    public final String toString() {
        // The output labels the fields forward and allowsBackward, for example
        // Directions(forward=true, allowsBackward=false).
        StringBuilder builder = new StringBuilder("Directions(forward=");
        builder.append(this.canGoForward);
        builder.append(", allowsBackward=");
        builder.append(this.canGoBackward);
        builder.append(')');
        return builder.toString();
    }
}
