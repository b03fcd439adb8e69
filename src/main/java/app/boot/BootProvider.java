/*
 * Takes one reading each of the wall clock, elapsed realtime and uptime when the class is first
 * loaded, and keeps them in a shared snapshot together with a shared flag that starts false.
 */
package app.boot;

import android.content.ContentProvider;
import android.os.SystemClock;

import app.components.ClockSnapshot;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BootProvider extends ContentProvider {
    public static final ClockSnapshot startClock;
    public static final AtomicBoolean initialized;

    static {
        // Clock readings taken when this class is first loaded
        long wallNow = System.currentTimeMillis();
        // Elapsed realtime keeps counting through deep sleep and uptime does not, so the snapshot
        // keeps both readings.
        long realNow = SystemClock.elapsedRealtime();
        long upNow = SystemClock.uptimeMillis();
        startClock = new ClockSnapshot(wallNow, realNow, upNow);

        initialized = new AtomicBoolean(false);
    }

}
