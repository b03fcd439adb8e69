/*
 * A time interval with an identifier, given as start and end in milliseconds. Equality also
 * compares the id, so two slots covering the same times but with different ids are not equal.
 */
package app.booking4;

public final class TimeSlot {

    public final long id;

    public final long start;

    public final long end;

    public TimeSlot(long id, long start, long end) {
        this.id = id;
        this.start = start;
        this.end = end;
    }

    /** Left-inclusive, right-exclusive. */
    public boolean contains(long timeMillis) {
        // For example, a slot from 10:00 to 11:00 contains 10:00 but not 11:00, so back-to-back
        // slots never both claim their shared edge.
        return start <= timeMillis && timeMillis < end;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TimeSlot)) return false;
        TimeSlot other = (TimeSlot) o;
        if (id != other.id) return false;
        if (start != other.start) return false;
        return end == other.end;
    }

    @Override
    public int hashCode() {
        int result = Long.hashCode(id);
        result = 31 * result + Long.hashCode(start);
        result = 31 * result + Long.hashCode(end);
        return result;
    }

    @Override
    public String toString() {
        return "Slot(id=" + id + ", start=" + start + ", end=" + end + ")";
    }
}
