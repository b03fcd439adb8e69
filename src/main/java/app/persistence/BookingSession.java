/*
 * Holds one session's rooms, guests and ShutdownSuspendLambda clock, along with a Mutex that each
 * instance creates for itself, so no two sessions share a lock.
 */
package app.persistence;

import java.util.ArrayList;
import java.util.List;

import app.container.ShutdownSuspendLambda;
import java.io.File;

import kotlinx.coroutines.sync.Mutex;
import kotlinx.coroutines.sync.MutexKt;

public final class BookingSession {

    public final ArrayList<File> rooms;
    public final ShutdownSuspendLambda clock;
    public final Mutex cache;
    public final List<File> guests;

    public BookingSession(ArrayList<File> rooms, List<File> guests, ShutdownSuspendLambda clock) {
        this.rooms = rooms;
        this.guests = guests;
        this.clock = clock;
        this.cache = MutexKt.Mutex(false);
    }

}
