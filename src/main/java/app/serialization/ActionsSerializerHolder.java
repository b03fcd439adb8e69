/*
 * Returns the shared serializer of FiscalDTO (its generated one) from an accessor method.
 */
package app.serialization;

import kotlinx.serialization.KSerializer;

public final class ActionsSerializerHolder {
    public final KSerializer serializer() {
        return FiscalDTO.Companion.serializer();
    }
}
