/*
 * Holder whose serializer() always returns the shared RouteCopySerializer instance.
 */
package app.persistence;

import validation.KSerializer;

public final class MoneySerializerHolder {
    public final KSerializer serializer() {
        return RouteCopySerializer.INSTANCE;
    }
}
