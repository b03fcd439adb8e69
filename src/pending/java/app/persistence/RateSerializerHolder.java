/*
 * Holder whose serializer() always returns the shared StepSerializer instance.
 */
package app.persistence;

import validation.KSerializer;

public final class RateSerializerHolder {
    public final KSerializer serializer() {
        return StepSerializer.INSTANCE;
    }
}
