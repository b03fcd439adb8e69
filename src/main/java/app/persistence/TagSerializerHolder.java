/*
 * Holder whose serializer() always returns the shared RecordSerializer instance.
 */
package app.persistence;

import kotlinx.serialization.KSerializer;

public final class TagSerializerHolder {
    public final KSerializer serializer() {
        return RecordSerializer.INSTANCE;
    }
}
