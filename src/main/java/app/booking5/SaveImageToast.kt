/*
 * Runs an image save off the main thread and reports its outcome with a short toast.
 */
package app.booking5

import android.content.Context
import android.net.Uri
import android.widget.Toast
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

public class SaveImageToast(
    private val context: Context,
    private val successMessageRes: Int,
    private val failureMessageRes: Int,
    private val uri: Uri,
    private val callback: (Any?) -> Unit
) : suspend (CoroutineScope) -> Unit {

    // As a launched block (ResultCallback's saves): the save and its toast.
    override suspend fun invoke(scope: CoroutineScope) = show()

    public suspend fun show() {
        // The save's boolean result picks the message resource, and the toast is built after
        // returning to the caller's coroutine context.
        // The save itself is SaveUriWriteLambda: it opens the uri's stream and hands it to callback.
        val writer = object : app.coroutine.function.Function1 {
            override fun invoke(stream: Any?): Any? = callback(stream)
        }
        @Suppress("UNCHECKED_CAST")
        val isSuccess = withContext(
            Dispatchers.IO,
            SaveUriWriteLambda(context, uri, writer, null) as suspend CoroutineScope.() -> Boolean,
        )
        Toast.makeText(
            context,
            if (isSuccess) successMessageRes else failureMessageRes, Toast.LENGTH_SHORT
        ).show()
    }
}
