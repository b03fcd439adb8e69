/*
 * Holder whose serializer() always returns the shared StoredScheduleSerializer instance.
 */
package app.persistence;

import kotlinx.serialization.KSerializer;

public final class BookingRecordSerializerHolder {
    public final KSerializer serializer() {
        return StoredScheduleSerializer.INSTANCE;
    }
}
