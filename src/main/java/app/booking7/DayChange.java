/*
 * Immutable BookingChange carrying one long dayValue, which alone decides equality, hash and text
 * form.
 */
package app.booking7;

public final class DayChange implements BookingChange {
    public final long dayValue;

    public DayChange(long dayValue) {
        this.dayValue = dayValue;
    }

    @Override
	public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof DayChange)) {
            return false;
        }
        DayChange other = (DayChange) o;
        return dayValue == other.dayValue;
    }

    @Override
	public final int hashCode() {
        // Long.hashCode XORs the two 32-bit halves, so dayValue 1L<<32 hashes to 1 just like
        // dayValue 1, while equals still tells them apart.
        return Long.hashCode(dayValue);
    }

    @Override
	public final String toString() {
        return "Day(value=" + dayValue + ")";
    }
}
