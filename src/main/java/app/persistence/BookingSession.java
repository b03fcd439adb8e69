/*
 * Holds one session's rooms, guests and ShutdownSuspendLambda clock, along with a Mutex that each
 * instance creates for itself, so no two sessions share a lock.
 */
package app.persistence;

import java.util.ArrayList;
import java.util.List;

import app.container.ShutdownSuspendLambda;
import semaphore.Mutex;

public final class BookingSession {

    public final ArrayList rooms;
    public final ShutdownSuspendLambda clock;
    public final Mutex cache;
    public final List guests;

    public BookingSession(ArrayList rooms, List guests, ShutdownSuspendLambda clock) {
        this.rooms = rooms;
        this.guests = guests;
        this.clock = clock;
        this.cache = new Mutex();
    }

}
