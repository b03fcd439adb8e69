/*
 * Holder whose serializer() always returns the shared RecordSerializer2 instance.
 */
package app.persistence;

import kotlinx.serialization.KSerializer;

public final class InvoiceSerializerHolder {
    public final KSerializer serializer() {
        return RecordSerializer2.INSTANCE;
    }
}
