/*
 * An immutable choice of start time for one date preset, flagged as available or past. All four
 * fields take part in equality and hashing, so options that differ only in one flag are distinct.
 */
package app.booking4;

public final class TimeOption {
    public final DatePreset kind;
    public final long start;
    public final boolean isAvailable;
    public final boolean isPast;

    public TimeOption(DatePreset kind, long start, boolean isAvailable, boolean isPast) {
        this.kind = kind;
        this.start = start;
        this.isAvailable = isAvailable;
        this.isPast = isPast;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TimeOption)) return false;
        TimeOption other = (TimeOption) o;
        // The preset is compared by reference, which is correct for enum constants.
        if (kind != other.kind) return false;
        if (start != other.start) return false;
        if (isAvailable != other.isAvailable) return false;
        return isPast == other.isPast;
    }

    @Override
    public int hashCode() {
        // The kind is hashed without a null check, so a null kind makes hashCode throw.
        int result = kind.hashCode();
        result = 31 * result + Long.hashCode(start);
        result = 31 * result + Boolean.hashCode(isAvailable);
        return 31 * result + Boolean.hashCode(isPast);
    }

    @Override
    public String toString() {
        return "Option(kind=" + kind + ", start=" + start + ", isAvailable=" + isAvailable + ", isPast=" + isPast + ")";
    }
}
