/*
 * Holder whose serializer() always returns the shared serializer of RouteCopy.
 */
package app.persistence;

import kotlinx.serialization.KSerializer;

public final class MoneySerializerHolder {
    public final KSerializer serializer() {
        return RouteCopy.Companion.serializer();
    }
}
