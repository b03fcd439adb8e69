/*
 * Holder whose serializer() always returns the shared SplitRecordSerializer instance.
 */
package app.persistence;

import validation.KSerializer;

public final class GuestSerializerHolder {
    public final KSerializer serializer() {
        return SplitRecordSerializer.INSTANCE;
    }
}
