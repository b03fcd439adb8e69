/*
 * Runs a suspend action and shows a share error toast on IOException or ActivityNotFoundException.
 * The finally block re-enables the button even when other exceptions or cancellation propagate.
 */
package app.chat

import place.psycho.prototype.R

import android.content.ActivityNotFoundException
import android.view.View
import android.widget.Toast
import java.io.IOException

internal suspend fun ChatPanel.actionWithErrorToast(action2: suspend () -> Unit, btn: View) {
    try {
        action2()
    } catch (_: IOException) {
        Toast.makeText(context, R.string.error_share_file, Toast.LENGTH_SHORT).show()
    } catch (_: ActivityNotFoundException) {
        Toast.makeText(context, R.string.error_share_file, Toast.LENGTH_SHORT).show()
    } finally {
        btn.isEnabled = true
    }
}
