/*
 * Returns the shared AttemptSerializer instance as the serializer.
 */
package app.booking5;

public final class OrderSerializerHolder {
    public final f2.a_2 serializer() {
        return AttemptSerializer.INSTANCE;
    }
}
