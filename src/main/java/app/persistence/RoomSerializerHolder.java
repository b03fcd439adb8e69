/*
 * Holder whose serializer() always returns the shared EncryptedRecordSerializer instance.
 */
package app.persistence;

import kotlinx.serialization.KSerializer;

public final class RoomSerializerHolder {
    public final KSerializer serializer() {
        return RecordSerializer2.INSTANCE;
    }
}
