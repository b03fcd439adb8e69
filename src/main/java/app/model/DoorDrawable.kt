/* The receiver of DeferredActionRunnable code 28: takes an Intent that was delivered to it later. */
package app.model

import android.content.Intent

fun interface DoorDrawable {
    fun handleIntent(intent: Intent)
}
