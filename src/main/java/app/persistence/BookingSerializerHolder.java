/*
 * Holder whose serializer() always returns the shared serializer of the widget item (WidgetItem, serial name BookingWidgetSnapshot.Item), the list element OccupancySnapshot takes from it.
 */
package app.persistence;

import kotlinx.serialization.KSerializer;

public final class BookingSerializerHolder {
    public final KSerializer serializer() {
        return WidgetItem.Companion.serializer();
    }
}
