/*
 * Runs an image save off the main thread and reports its outcome with a short toast.
 */
package app.booking5

import android.content.Context
import android.net.Uri
import android.widget.Toast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

public class SaveImageToast(
    private val context: Context,
    private val successMessageRes: Int,
    private val failureMessageRes: Int,
    private val uri: Uri,
    private val callback: (Any?) -> Unit
) {

    public suspend fun show() {
        // SaveImageTask's boolean result picks the message resource, and the toast is built after
        // returning to the caller's coroutine context.
        val isSuccess = withContext(Dispatchers.IO) {
            SaveImageTask(context, uri, callback).invoke()
        }
        Toast.makeText(
            context,
            if (isSuccess) successMessageRes else failureMessageRes, Toast.LENGTH_SHORT
        ).show()
    }
}
