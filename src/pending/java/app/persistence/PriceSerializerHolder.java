/*
 * Holder whose serializer() always returns the shared PendingServerOrderSerializer instance.
 */
package app.persistence;

import validation.KSerializer;

public final class PriceSerializerHolder {
    public final KSerializer serializer() {
        return PendingServerOrderSerializer.INSTANCE;
    }
}
