/*
 * Runs one deferred callback chosen by kind, casting target and payload to the types that branch
 * expects. A mismatched pair fails with ClassCastException. Kind 0 goes to a Dispatcher's
 * receiver, 1 to a ScheduleCache, 2 delivers a result through a RequestTracker, and any other kind
 * reports an intent-sender failure.
 */
package dispatch

import android.content.Intent
import android.content.IntentSender
import android.content.pm.PackageManager
import app.gesture.RequestTracker
import app.messaging.TaggedHolder
import app.persistence.ScheduleCache
import androidx.activity.result.ActivityResultCallback
import java.io.Serializable

/** [Runnable], выполняющий одну из нескольких отложенных операций; операция выбирается по [kind]. */
class DispatchTask(
    private val target: Any,
    private val code: Int,
    private val payload: Any?,
    private val kind: Int,
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> (target as Dispatcher).receiver.onReceive(code, payload as Serializable)
            1 -> (target as ScheduleCache)
                .onResultCode(code, payload as PackageManager.NameNotFoundException)
            2 -> {
                val tracker = target as RequestTracker
                val result = (payload as TaggedHolder).value as Serializable
                // A code with no registered key is dropped without any effect.
                val key = tracker.keysByCode.get(code)
                if (key != null) {
                    val callback = tracker.entriesByKey.get(key)?.callback
                    // Without a callback, any cached result for the key is cleared first. With a
                    // callback, the result is delivered only if the key was still active, and
                    // removing the key lets it be delivered at most once.
                    if (callback == null) {
                        // Нет получателя — результат откладывается до регистрации.
                        tracker.cachedResults.remove(key)
                        tracker.pendingResults.put(key, result)
                    } else if (tracker.activeKeys.remove(key)) {
                        (callback as ActivityResultCallback<Serializable>).onActivityResult(result)
                    }
                }
            }
            else -> {
                val tracker = target as RequestTracker
                val exception = payload as IntentSender.SendIntentException
                val fb = Intent()
                    .setAction("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST")
                    .putExtra(
                        "androidx.activity.result.contract.extra.SEND_INTENT_EXCEPTION",
                        exception,
                    )
                // Result code 0 is Activity.RESULT_CANCELED, and the intent carries the exception
                // under the androidx intent-sender extra.
                tracker.dispatchResult(code, 0, fb)
            }
        }
    }
}
