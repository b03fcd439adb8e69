/*
 * Returns the shared InvoiceDTOSerializer instance from an accessor method.
 */
package app.serialization;

import validation.Serializer;

public final class TicketPickerSerializerHolder {
    public final Serializer serializer() {
        return InvoiceDTOSerializer.instance;
    }
}
