/*
 * Serializable snapshot of rooms stamped with the time it was saved; the companion is a
 * ReservationMerger, and only the rooms list has a child serializer. The $seen constructor
 * requires both fields, while the other constructor builds the snapshot directly.
 */
package app.persistence;

import java.util.ArrayList;
import java.util.List;

import app.serialization.ListSerializer;
import app.serialization.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.KSerializer;

public final class RoomsSnapshot {

    public static final ReservationMerger Companion;
    public static final KSerializer[] $childSerializers;
    public final List<Visit> rooms;
    public final long savedAt;

    static {
        Companion = new ReservationMerger();
        KSerializer[] kSerializerArr = new KSerializer[2];
        kSerializerArr[0] = null;
        kSerializerArr[1] = new ListSerializer(VisitSerializer.INSTANCE);
        $childSerializers = kSerializerArr;
    }

    public RoomsSnapshot(int $seen, long savedAt, List rooms) {
        // Mask 3 covers bits 0 and 1; for example, $seen 1 lacks the rooms bit, and the call
        // throws with the descriptor's field names.
        if ((3 & $seen) != 3) {
            PluginGeneratedSerialDescriptor.throwMissingFields($seen, 3, RoomsSnapshotSerializer.INSTANCE.getDescriptor());
        }

        this.savedAt = savedAt;
        this.rooms = rooms;
    }

    public RoomsSnapshot(long savedAt, List<Visit> rooms) {
        this.savedAt = savedAt;
        this.rooms = rooms;
    }

    /** The element serializers under the name ActiveVisitSnapshotSerializer reads. */
    public static final KSerializer[] CHILD_SERIALIZERS = $childSerializers;

    /** savedAt under the element name, as ActiveVisitSnapshotSerializer reads it. */
    public final long getWrittenAt() {
        return this.savedAt;
    }

    /** rooms under the element name, as ActiveVisitSnapshotSerializer reads it. */
    public final List<Visit> getVisits() {
        return this.rooms;
    }
}
