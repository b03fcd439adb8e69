/*
 * Returns the shared SavedBookingSerializer instance as the serializer.
 */
package app.booking5;

public final class DetailsSerializerHolder {
    public final f2.a_2 serializer() {
        return SavedBookingSerializer.INSTANCE;
    }
}
