/*
 * BookingChange that carries a length in minutes. The constructor does no range check, so zero or
 * negative values are stored as given.
 */
package app.booking7;

public final class DurationChange implements BookingChange {
    public final int minutes;

    public DurationChange(int minutes) {
        this.minutes = minutes;
    }

    @Override
	public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof DurationChange)) {
            return false;
        }
        DurationChange other = (DurationChange) o;
        return minutes == other.minutes;
    }

    @Override
	public final int hashCode() {
        return Integer.hashCode(minutes);
    }

    /**
     * For minutes 90, the text is "Duration(minutes=90)". The value is printed raw and never
     * converted to hours.
     */
    @Override
	public final String toString() {
        return "Duration(minutes=" + minutes + ")";
    }
}
