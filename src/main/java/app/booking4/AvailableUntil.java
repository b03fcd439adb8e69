/*
 * An offer status saying the item is available until a deadline. Equality and hashing use only the
 * deadline value.
 */
package app.booking4;

public final class AvailableUntil implements OfferStatus {
    public final long deadline;

    public AvailableUntil(long deadline) {
        this.deadline = deadline;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AvailableUntil)) return false;
        AvailableUntil other = (AvailableUntil) o;
        return deadline == other.deadline;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(deadline);
    }

    @Override
    public String toString() {
        return "Available(deadline=" + deadline + ")";
    }
}
