/*
 * Immutable open and close pair compared by value. DEFAULT is one shared instance that callers can
 * reuse instead of rebuilding it.
 */
package app.geo;

/* Working hours: open and close in minutes of the day. */
public final class WorkingHours {
    public static final WorkingHours DEFAULT = new WorkingHours(540, 1320); // 9:00 -> 22:00
    public final int openMinute;
    public final int closeMinute;

    /**
     * No range or order check is done; an open minute after the close minute is stored as given.
     */
    public WorkingHours(int openMinute, int closeMinute) {
        this.openMinute = openMinute;
        this.closeMinute = closeMinute;
    }

    public final boolean equals(java.lang.Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof WorkingHours)) {
            return false;
        }
        WorkingHours workingHours = (WorkingHours) other;
        if (this.openMinute != workingHours.openMinute) {
            return false;
        }
        return this.closeMinute == workingHours.closeMinute;
    }

    public final int hashCode() {
        // For DEFAULT the hash is 31*540 + 1320 = 18060.
        return Integer.hashCode(this.closeMinute) + (Integer.hashCode(this.openMinute) * 31);
    }

    public final String toString() {
        return "WorkingHours(openMinute=" + this.openMinute + ", closeMinute=" + this.closeMinute + ")";
    }
}
