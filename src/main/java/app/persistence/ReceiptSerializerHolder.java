/*
 * Holder whose serializer() always returns the shared TargetRecordSerializer instance.
 */
package app.persistence;

import kotlinx.serialization.KSerializer;

public final class ReceiptSerializerHolder {
    public final KSerializer serializer() {
        return TargetRecordSerializer.INSTANCE;
    }
}
