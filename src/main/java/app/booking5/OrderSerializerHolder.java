/*
 * Returns the shared AttemptSerializer instance as the serializer.
 */
package app.booking5;

public final class OrderSerializerHolder {
    public final kotlinx.serialization.KSerializer serializer() {
        return AttemptSerializer.INSTANCE;
    }
}
