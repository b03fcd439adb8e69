/*
 * Holder whose serializer() always returns the shared ProlongationRecordSerializer instance.
 */
package app.persistence;

import kotlinx.serialization.KSerializer;

public final class StaySerializerHolder {
    public final KSerializer serializer() {
        return ProlongationRecordSerializer.INSTANCE;
    }
}
