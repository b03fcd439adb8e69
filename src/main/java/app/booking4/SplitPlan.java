/*
 * A start and end range, in milliseconds, with a test for valid inner cut points. Equality and
 * hashing use both bounds.
 */
package app.booking4;

public final class SplitPlan {

    public final long start;
    public final long end;

    public SplitPlan(long start, long end) {
        this.start = start;
        this.end = end;
    }

    /** Whether {@code line} lies strictly between start and end on a half-hour step from start. */
    public boolean isSplitPoint(long line) {
        // For a range from 0 to 7,200,000 ms, only 1,800,000, 3,600,000 and 5,400,000 qualify. The
        // ends and times off the half-hour grid are rejected.
        return line > start && line < end
                && (line - start) % 1_800_000L == 0L;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SplitPlan)) return false;
        SplitPlan other = (SplitPlan) o;
        if (start != other.start) return false;
        return end == other.end;
    }

    @Override
    public int hashCode() {
        int result = Long.hashCode(start);
        return 31 * result + Long.hashCode(end);
    }

    @Override
    public String toString() {
        return "SplitPlan(start=" + start + ", end=" + end + ")";
    }
}
