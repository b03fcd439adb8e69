/*
 * Serializable value type for a room occupied from start to end, with equality over all three
 * fields. The $seen constructor is the deserialization path and requires all three field bits,
 * while the plain constructor builds the slot with no checks.
 */
package app.persistence;

import kotlinx.serialization.internal.PluginExceptionsKt;

public final class OccupiedSlot {

    public static final OccupiedSlotCompanion Companion;
    public final long end;
    public final int room;
    public final long start;

    static {
        Companion = new OccupiedSlotCompanion();
    }

    public OccupiedSlot(int $seen, int room, long start, long end) {
        // Mask 7 covers bits 0, 1 and 2; for example, $seen 3 lacks bit 2, and the call throws
        // with the descriptor's field names.
        if ((7 & $seen) != 7) {
            PluginExceptionsKt.throwMissingFieldException($seen, 7, OccupiedSerializer.INSTANCE.getDescriptor());
        }

        this.room = room;
        this.start = start;
        this.end = end;
    }

    public final long getEnd() {
        return this.end;
    }

    public final int getRoom() {
        return this.room;
    }

    public final long getStart() {
        return this.start;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof OccupiedSlot)) {
            return false;
        }
        OccupiedSlot slot = (OccupiedSlot) other;
        // The fields are compared one by one, and the method returns false at the first
        // difference.
        if (this.room != slot.room) {
            return false;
        }
        if (this.start != slot.start) {
            return false;
        }
        return this.end == slot.end;
    }

    @Override
    public final int hashCode() {
        // room's hash is scaled by 31, start's hash is added and scaled by 31, and end's hash
        // is added last, so every field used by equals affects the hash.
        int hash = Integer.hashCode(this.room) * 31;
        int combined = (hash + Long.hashCode(this.start)) * 31;
        return Long.hashCode(this.end) + combined;
    }

    @Override
    public final String toString() {
        return "Occupied(room=" + this.room + ", start=" + this.start + ", end=" + this.end + ")";
    }

    /**
     * Unlike the $seen constructor, this one checks nothing, including whether start comes before
     * end.
     */
    public OccupiedSlot(int room, long start, long end) {
        this.room = room;
        this.start = start;
        this.end = end;
    }
}
