/*
 * Holder whose serializer() always returns the shared serializer of PendingServerOrder.
 */
package app.persistence;

import kotlinx.serialization.KSerializer;

public final class PriceSerializerHolder {
    public final KSerializer serializer() {
        return PendingServerOrder.Companion.serializer();
    }
}
