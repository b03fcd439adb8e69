/*
 * Holder whose serializer() always returns the shared serializer of SplitRecord.
 */
package app.persistence;

import kotlinx.serialization.KSerializer;

public final class GuestSerializerHolder {
    public final KSerializer serializer() {
        return SplitRecord.Companion.serializer();
    }
}
