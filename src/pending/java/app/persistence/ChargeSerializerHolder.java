/*
 * Holder whose serializer() always returns the shared ActiveVisitStepSerializer instance.
 */
package app.persistence;

import validation.KSerializer;

public final class ChargeSerializerHolder {
    public final KSerializer serializer() {
        return ActiveVisitStepSerializer.INSTANCE;
    }
}
