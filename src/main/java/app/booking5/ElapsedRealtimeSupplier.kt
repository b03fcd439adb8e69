/*
 * Like ElapsedRealtimeRef, returns SystemClock.elapsedRealtime on every call.
 */
package app.booking5

import android.os.SystemClock

internal object ElapsedRealtimeSupplier : () -> Long {
    override fun invoke(): Long {
        return SystemClock.elapsedRealtime()
    }
}
