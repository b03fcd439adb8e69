/*
 * Holder whose serializer() always returns the shared LedgerSerializer instance.
 */
package app.persistence;

import kotlinx.serialization.KSerializer;

public final class ReviewSerializerHolder {
    public final KSerializer serializer() {
        return LedgerSerializer.INSTANCE;
    }
}
