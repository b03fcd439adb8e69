/*
 * Holder whose serializer() always returns the shared serializer of ActiveVisitStep.
 */
package app.persistence;

import kotlinx.serialization.KSerializer;

public final class ChargeSerializerHolder {
    public final KSerializer serializer() {
        return ActiveVisitStep.Companion.serializer();
    }
}
