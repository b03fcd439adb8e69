/*
 * Immutable value of two ints compared field by field.
 */
package app.geo;

/* Position: hub and order inside the hub. */
public final class Position {
    public final int hub;
    public final int order;

    public Position(int hub, int order) {
        this.hub = hub;
        this.order = order;
    }

    public final boolean equals(java.lang.Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Position)) {
            return false;
        }
        Position position = (Position) other;
        if (this.hub != position.hub) {
            return false;
        }
        return this.order == position.order;
    }

    public final int hashCode() {
        // Computed as 31*hub + order, so Position(2, 5) and Position(1, 36) both hash to 67. Hash
        // equality alone does not identify a position.
        return Integer.hashCode(this.order) + (Integer.hashCode(this.hub) * 31);
    }

    public final String toString() {
        return "Position(hub=" + this.hub + ", order=" + this.order + ")";
    }
}
