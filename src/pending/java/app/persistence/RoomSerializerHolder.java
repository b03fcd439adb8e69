/*
 * Holder whose serializer() always returns the shared EncryptedRecordSerializer instance.
 */
package app.persistence;

import validation.KSerializer;

public final class RoomSerializerHolder {
    public final KSerializer serializer() {
        return EncryptedRecordSerializer.INSTANCE;
    }
}
