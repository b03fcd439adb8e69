/*
 * An offer status saying the item is always in the room, with a napkins flag. Equality and hashing
 * use only that flag.
 */
package app.booking4;

public final class AlwaysInRoom implements OfferStatus {
    public final boolean withNapkins;

    public AlwaysInRoom(boolean withNapkins) {
        this.withNapkins = withNapkins;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AlwaysInRoom)) return false;
        AlwaysInRoom other = (AlwaysInRoom) o;
        return withNapkins == other.withNapkins;
    }

    @Override
    public int hashCode() {
        return Boolean.hashCode(withNapkins);
    }

    @Override
    public String toString() {
        return "AlwaysInRoom(withNapkins=" + withNapkins + ")";
    }
}
