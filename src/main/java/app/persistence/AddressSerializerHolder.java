/*
 * Holder whose serializer() always returns the shared BookingCopySerializer instance.
 */
package app.persistence;

import kotlinx.serialization.KSerializer;

public final class AddressSerializerHolder {
    public final KSerializer serializer() {
        return BookingCopySerializer.INSTANCE;
    }
}
