/*
 * Holder whose serializer() always returns the shared serializer of MoveRecord.
 */
package app.persistence;

import kotlinx.serialization.KSerializer;

public final class CurrencySerializerHolder {
    public final KSerializer serializer() {
        return MoveRecord.Companion.serializer();
    }
}
