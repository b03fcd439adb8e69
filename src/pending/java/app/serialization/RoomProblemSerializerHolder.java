/*
 * Returns the shared ItemSerializer instance from an accessor method.
 */
package app.serialization;

import validation.Serializer;

public final class RoomProblemSerializerHolder {
    public final Serializer serializer() {
        return ItemSerializer.instance;
    }
}
