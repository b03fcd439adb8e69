/*
 * Holder whose serializer() always returns the shared CommandSerializer instance.
 */
package app.persistence;

import kotlinx.serialization.KSerializer;

public final class SessionSerializerHolder {
    public final KSerializer serializer() {
        return CommandSerializer.INSTANCE;
    }
}
