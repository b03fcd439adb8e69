/*
 * Stateless singleton BookingState. Every WorkingState equals every other one, its hashCode is a
 * fixed constant, and toString gives "Working".
 */
package app.booking.state;

public final class WorkingState implements BookingState {
    public static final WorkingState INSTANCE = new WorkingState();

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // Any other WorkingState instance still counts as equal, because the class has no fields.
        if (!(other instanceof WorkingState)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return -282006895;
    }

    @Override
    public final String toString() {
        return "Working";
    }
}
