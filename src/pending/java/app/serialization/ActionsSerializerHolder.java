/*
 * Returns the shared FiscalDTOSerializer instance from an accessor method.
 */
package app.serialization;

import validation.Serializer;

public final class ActionsSerializerHolder {
    public final Serializer serializer() {
        return FiscalDTOSerializer.instance;
    }
}
