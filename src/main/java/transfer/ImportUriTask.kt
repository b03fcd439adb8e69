/*
 * Reads a Uri's content through the ContentResolver into the UriStore (UriRequest's mode 0, run on
 * the IO dispatcher); gives the bytes read. A Uri the resolver opens no stream for is an
 * IOException.
 */
package transfer

import android.net.Uri
import java.io.IOException
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

class ImportUriTask(
    private val uri: Uri,
    private val store: UriStore,
    // The completion the compiled block took (UriRequest passes null); unused here.
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> ByteArray {

    override suspend fun invoke(scope: CoroutineScope): ByteArray {
        val bytes = (store.resolver.openInputStream(uri) ?: throw IOException("No stream for $uri")).use { it.readBytes() }
        store.type = store.resolver.getType(uri)
        store.content = bytes
        return bytes
    }
}
