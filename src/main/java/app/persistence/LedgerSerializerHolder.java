/*
 * Holder whose serializer() always returns the shared VisitSerializer instance.
 */
package app.persistence;

import kotlinx.serialization.KSerializer;

public final class LedgerSerializerHolder {
    public final KSerializer serializer() {
        return VisitSerializer.INSTANCE;
    }
}
