/*
 * Turns a minute count into an absolute millisecond time in one of two directions. Each direction
 * uses a different base time, chosen by the constant's position in the declaration.
 */
package app.booking4;

import app.exception.ParcelException;

public enum ShiftDirection {
    FORWARD("forward"),
    BACKWARD("backward");

    public final String label;

    ShiftDirection(String label) {
        this.label = label;
    }

    /** Forward adds the minutes to {@code dayStart}; backward subtracts them from {@code currentMillis}. */
    public final long shiftTime(int minutes, long currentMillis, long dayStart) {
        int ordinal = ordinal();
        // Ordinal 0 is FORWARD and ordinal 1 is BACKWARD, so reordering the constants would swap
        // which base time each one uses.
        if (ordinal != 0) {
            if (ordinal != 1) {
                throw new ParcelException();
            }
            // The L suffix makes the product a long, so large minute counts don't overflow int;
            // for example, 30 minutes gives 1,800,000 ms.
            return currentMillis - minutes * 60_000L;
        }
        return dayStart + minutes * 60_000L;
    }
}
