/*
 * Holds the deadline of an offer status that is too late. Equality and hashing use only the
 * deadline, so two instances with the same millisecond value are interchangeable as map keys.
 */
package app.booking4;

public final class TooLateReason implements OfferStatus {

    public final long deadline;

    public TooLateReason(long deadline) {
        this.deadline = deadline;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TooLateReason)) return false;
        TooLateReason other = (TooLateReason) o;
        return deadline == other.deadline;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(deadline);
    }

    @Override
    public String toString() {
        return "TooLate(deadline=" + deadline + ")";
    }
}
