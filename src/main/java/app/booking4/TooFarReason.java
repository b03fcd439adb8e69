/*
 * A booking rejection that carries a limit time. Equality and hashing use only that limit.
 */
package app.booking4;

public final class TooFarReason implements BookingRejection {
    public final long limit;

    public TooFarReason(long limit) {
        this.limit = limit;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TooFarReason)) return false;
        TooFarReason other = (TooFarReason) o;
        return limit == other.limit;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(limit);
    }

    @Override
    public String toString() {
        return "TooFar(limit=" + limit + ")";
    }
}
