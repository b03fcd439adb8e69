/*
 * BookingKey that names a booking by its long id. Equality and hash follow the id alone.
 */
package app.booking7;

public final class BookingId implements BookingKey {
    public final long bookingId;

    public BookingId(long bookingId) {
        this.bookingId = bookingId;
    }

    @Override
	public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof BookingId)) {
            return false;
        }
        BookingId other = (BookingId) o;
        return bookingId == other.bookingId;
    }

    @Override
	public final int hashCode() {
        return Long.hashCode(bookingId);
    }

    /**
     * The text uses "BookingID", so id 5 prints "BookingID(id=5)".
     */
    @Override
	public final String toString() {
        return "BookingID(id=" + bookingId + ")";
    }
}
