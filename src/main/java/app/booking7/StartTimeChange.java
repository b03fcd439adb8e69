/*
 * BookingChange carrying a start given as a minute number. It has no range check, and equality
 * follows the int alone.
 */
package app.booking7;

public final class StartTimeChange implements BookingChange {
    public final int minute;

    public StartTimeChange(int minute) {
        this.minute = minute;
    }

    @Override
	public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof StartTimeChange)) {
            return false;
        }
        StartTimeChange other = (StartTimeChange) o;
        return minute == other.minute;
    }

    @Override
	public final int hashCode() {
        return Integer.hashCode(minute);
    }

    /**
     * A minute value of 600 prints "Start(minute=600)", with no conversion to a clock time.
     */
    @Override
	public final String toString() {
        return "Start(minute=" + minute + ")";
    }
}
