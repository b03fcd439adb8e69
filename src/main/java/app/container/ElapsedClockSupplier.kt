/*
 * Supplies SystemClock's milliseconds since boot, including deep sleep, as a plain function
 * object.
 */
package app.container

import android.os.SystemClock

internal object ElapsedClockSupplier : () -> Long {
    override fun invoke(): Long {
        return SystemClock.elapsedRealtime()
    }
}

/** The same clock under the names the document and equipment caches use. */
internal typealias ElapsedRealtimeClockRef = ElapsedClockSupplier

internal typealias ElapsedRealtimeTimerRef = ElapsedClockSupplier
