/*
 * Returns SavedBooking's generated serializer.
 */
package app.booking5;

public final class DetailsSerializerHolder {
    public final kotlinx.serialization.KSerializer serializer() {
        return SavedBooking.Companion.serializer();
    }
}
