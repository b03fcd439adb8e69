/*
 * Holder whose serializer() always returns the shared StoredScheduleSerializer instance.
 */
package app.persistence;

import validation.KSerializer;

public final class BookingRecordSerializerHolder {
    public final KSerializer serializer() {
        return StoredScheduleSerializer.instance;
    }
}
