/*
 * Runnable that reports one startup metric. The milliseconds given at construction go through the
 * app's metrics reporter under android_startup, as the only entry of a map keyed
 * activity_to_first_draw_ms.
 */
package app.booking5;

import app.collections.MapCapacity;
import kotlin.Pair;
import place.psycho.prototype.PrototypeApp;

public final class StartupTimingRunnable implements Runnable {
    public final PrototypeApp app;
    public final long firstDrawMs;

    public StartupTimingRunnable(PrototypeApp prototypeApp, long j) {
        this.app = prototypeApp;
        this.firstDrawMs = j;
    }

    @Override
    public final void run() {
        PrototypeApp prototypeApp = this.app;
        long j = this.firstDrawMs;
        prototypeApp.metricsReporter.reportWith("android_startup", MapCapacity.mapOf(new Pair("activity_to_first_draw_ms", Long.valueOf(j))));
    }
}
