/*
 * Writes the UriStore's content to a Uri through the ContentResolver (UriRequest's export mode, run
 * on the IO dispatcher); true when the content was written, false when there is nothing imported
 * to write or the resolver opens no stream.
 */
package transfer

import android.net.Uri
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

class ExportUriTask(
    private val uri: Uri,
    private val store: UriStore,
    // The completion the compiled block took (UriRequest passes null); unused here.
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Boolean {

    override suspend fun invoke(scope: CoroutineScope): Boolean {
        val bytes = store.content ?: return false
        val output = store.resolver.openOutputStream(uri) ?: return false
        output.use { it.write(bytes) }
        return true
    }
}
