/*
 * Immutable value tying a ScheduleType to a start and end minute. Equality and hashing use all
 * three fields.
 */
package app.geo;

/* Tariff window: its kind and its start and end minutes. */
public final class TariffWindow {
    public final ScheduleType kind;
    public final int startMinute;
    public final int endMinute;

    /**
     * Neither minute is range-checked, and start is not required to precede end, so callers must
     * keep the order themselves.
     */
    public TariffWindow(ScheduleType kind, int startMinute, int endMinute) {
        this.kind = kind;
        this.startMinute = startMinute;
        this.endMinute = endMinute;
    }

    public final boolean equals(java.lang.Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof TariffWindow)) {
            return false;
        }
        TariffWindow tariffWindow = (TariffWindow) other;
        if (this.kind != tariffWindow.kind) {
            return false;
        }
        if (this.startMinute != tariffWindow.startMinute) {
            return false;
        }
        return this.endMinute == tariffWindow.endMinute;
    }

    public final int hashCode() {
        // The result is 31*(31*kind + start) + end. The enum's hash is its identity hash, so
        // values differ between runs and must not be persisted.
        return Integer.hashCode(this.endMinute) + ((Integer.hashCode(this.startMinute) + (this.kind.hashCode() * 31)) * 31);
    }

    public final String toString() {
        return "TariffWindow(kind=" + this.kind + ", startMinute=" + this.startMinute + ", endMinute=" + this.endMinute + ")";
    }
}
