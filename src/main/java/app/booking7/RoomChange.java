/*
 * Value object for a booking change that picks a room. Two instances are equal exactly when their
 * roomId matches, so duplicates collapse in sets and maps.
 */
package app.booking7;

public final class RoomChange implements BookingChange {
    public final int roomId;

    public RoomChange(int roomId) {
        this.roomId = roomId;
    }

    @Override
	public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof RoomChange)) {
            return false;
        }
        RoomChange other = (RoomChange) o;
        return roomId == other.roomId;
    }

    @Override
	public final int hashCode() {
        return Integer.hashCode(roomId);
    }

    /**
     * The text label is "ChangeRoom", not the class name; roomId 7 prints "ChangeRoom(id=7)".
     */
    @Override
	public final String toString() {
        return "ChangeRoom(id=" + roomId + ")";
    }
}
