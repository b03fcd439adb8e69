/*
 * Returns milliseconds since boot, counting deep sleep, as a function value.
 */
package app.booking5

import android.os.SystemClock

internal object ElapsedRealtimeRef : () -> Long {
    override fun invoke(): Long {
        return SystemClock.elapsedRealtime()
    }
}
