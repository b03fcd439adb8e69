/*
 * Holder whose serializer() always returns the shared EquipmentRecordSerializer instance.
 */
package app.persistence;

import kotlinx.serialization.KSerializer;

public final class ProfileSerializerHolder {
    public final KSerializer serializer() {
        return EquipmentRecordSerializer.INSTANCE;
    }
}
