/*
 * Holder whose serializer() always returns the shared LedgerSerializer2 instance.
 */
package app.persistence;

import kotlinx.serialization.KSerializer;

public final class SlotSerializerHolder {
    public final KSerializer serializer() {
        return LedgerSerializer2.INSTANCE;
    }
}
