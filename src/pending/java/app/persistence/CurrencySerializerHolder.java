/*
 * Holder whose serializer() always returns the shared MoveRecordSerializer instance.
 */
package app.persistence;

import validation.KSerializer;

public final class CurrencySerializerHolder {
    public final KSerializer serializer() {
        return MoveRecordSerializer.INSTANCE;
    }
}
