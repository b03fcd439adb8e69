/*
 * Logging for background work (GuardedRunnable reports a task that failed on an executor).
 */
package app.utils

import android.util.Log

fun logError(tag: String, message: String, error: Throwable) {
    Log.e(tag, message, error)
}
