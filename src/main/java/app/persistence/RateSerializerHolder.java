/*
 * Holder whose serializer() always returns the shared serializer of the widget step (KeyedRecord, serial name BookingWidgetSnapshot.Step).
 */
package app.persistence;

import kotlinx.serialization.KSerializer;

public final class RateSerializerHolder {
    public final KSerializer serializer() {
        return KeyedRecord.Companion.serializer();
    }
}
