/*
 * Holder whose serializer() always returns the shared WindowSerializer instance.
 */
package app.persistence;

import kotlinx.serialization.KSerializer;

public final class QuoteSerializerHolder {
    public final KSerializer serializer() {
        return WindowSerializer.INSTANCE;
    }
}
