// The passport page picked from the gallery (tag 0) or the documents (tag 1), read as the page
// being picked (ResultCallback kinds 0 and 1): its bytes (at most 5 MiB, else TOO_LARGE) with the
// type the resolver names (an image or a PDF, else UNSUPPORTED), read on the IO dispatcher.
package app.booking5

import android.net.Uri
import app.account.SuspendMessageFunction
import app.account2.PickerResult

class UriResultAction(private val screen: BookingHostFragment, private val uri: Uri, val tag: Int) : SuspendMessageFunction {
    private val resolver = screen.requireContext().applicationContext.contentResolver

    override suspend fun invoke(): PickerResult =
        kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) {
            val type = resolver.getType(uri)
            if (type == null || !(type.startsWith("image/") || type == "application/pdf")) {
                throw app.account2.PickerException(app.account2.PickerError.UNSUPPORTED)
            }
            val bytes = (resolver.openInputStream(uri) ?: throw java.io.IOException("No stream for $uri")).use { input ->
                val out = java.io.ByteArrayOutputStream()
                val buffer = ByteArray(16384)
                while (true) {
                    val read = input.read(buffer)
                    if (read < 0) break
                    if (out.size() + read > 5_242_880) throw app.account2.PickerException(app.account2.PickerError.TOO_LARGE)
                    out.write(buffer, 0, read)
                }
                out.toByteArray()
            }
            PickerResult(app.content.MultiTypeHolder(bytes, type), bytes)
        }
}
