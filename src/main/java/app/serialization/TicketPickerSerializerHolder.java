/*
 * Returns the shared serializer of InvoiceDTO (its generated one) from an accessor method.
 */
package app.serialization;

import kotlinx.serialization.KSerializer;

public final class TicketPickerSerializerHolder {
    public final KSerializer serializer() {
        return InvoiceDTO.Companion.serializer();
    }
}
