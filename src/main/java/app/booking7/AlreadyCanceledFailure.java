/*
 * CancelFailure stating that a given booking is already canceled. Two failures are equal exactly
 * when their bookingId matches.
 */
package app.booking7;

public final class AlreadyCanceledFailure implements CancelFailure {
    public final long bookingId;

    public AlreadyCanceledFailure(long bookingId) {
        this.bookingId = bookingId;
    }

    @Override
	public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AlreadyCanceledFailure)) {
            return false;
        }
        AlreadyCanceledFailure other = (AlreadyCanceledFailure) o;
        return bookingId == other.bookingId;
    }

    @Override
	public final int hashCode() {
        return Long.hashCode(bookingId);
    }

    /**
     * The text uses "bookingID", so id 42 prints "AlreadyCanceled(bookingID=42)". The hash comes
     * from Long.hashCode of the id.
     */
    @Override
	public final String toString() {
        return "AlreadyCanceled(bookingID=" + bookingId + ")";
    }
}
