/*
 * Serializable record of the guests in a named room at a timestamp. It has a WidgetSnapshotFactory
 * companion, and among its child serializers only the guest list has one. The $seen constructor is
 * the deserialization path and requires all three fields, while the other constructor builds the
 * record directly.
 */
package app.persistence;

import java.util.ArrayList;
import java.util.List;

import app.serialization.ListSerializer;
import app.serialization.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.KSerializer;

public final class OccupancySnapshot {

    public static final app.persistence.WidgetSnapshotFactory Companion;
    public static final KSerializer[] $childSerializers;
    public final List<WidgetItem> guests;
    public final String roomName;
    public final long timestamp;

    static {
        Companion = WidgetSnapshotFactory.INSTANCE;
        KSerializer[] kSerializerArr = new KSerializer[3];
        // Null entries mark the timestamp and name fields, which need no child serializer.
        kSerializerArr[0] = null;
        kSerializerArr[1] = null;
        kSerializerArr[2] = new ListSerializer(new BookingSerializerHolder().serializer());
        $childSerializers = kSerializerArr;
    }

    public OccupancySnapshot(int $seen, long timestamp, String roomName, List guests) {
        // Mask 7 covers field bits 0 to 2; for example, $seen 5 lacks bit 1, and the call throws
        // with the descriptor's field names.
        if ((7 & $seen) != 7) {
            PluginGeneratedSerialDescriptor.throwMissingFields($seen, 7, BookingWidgetSnapshotSerializer.INSTANCE.getDescriptor());
        }

        this.timestamp = timestamp;
        this.roomName = roomName;
        this.guests = guests;
    }

    public OccupancySnapshot(long timestamp, String roomName, List<WidgetItem> guests) {
        this.timestamp = timestamp;
        this.roomName = roomName;
        this.guests = guests;
    }
}
