/*
 * Returns the shared serializer of Item (its generated one) from an accessor method.
 */
package app.serialization;

import kotlinx.serialization.KSerializer;

public final class RoomProblemSerializerHolder {
    public final KSerializer serializer() {
        return Item.Companion.serializer();
    }
}
