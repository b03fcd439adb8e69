/*
 * Holder whose serializer() always returns the shared ItemSerializer instance.
 */
package app.persistence;

import validation.KSerializer;

public final class BookingSerializerHolder {
    public final KSerializer serializer() {
        return ItemSerializer.INSTANCE;
    }
}
