/*
 * Downloads a URL into a file with OkHttp, resuming the coroutine through MessagingHelper's
 * callback role (any kind but 7: primary the continuation, tertiary this downloader, secondary the
 * file). A failed call or write gives null; otherwise the status and, when it succeeded, the file
 * with its length.
 */
package app.http

import app.booking3.MessagingHelper
import java.io.File
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

data class DownloadResult(val code: Int, val file: File?, val length: Long)

class FileDownloader(val client: OkHttpClient) {

	suspend fun download(url: String, file: File): DownloadResult? {
		val call = client.newCall(Request.Builder().url(url).build())
		@Suppress("UNCHECKED_CAST")
		return suspendCancellableCoroutine<Any?> { continuation ->
			continuation.invokeOnCancellation { call.cancel() }
			call.enqueue(MessagingHelper(continuation, this, file, 8))
		} as DownloadResult?
	}

	companion object {
		/** Writes a successful body to the file (through a temporary file beside it). */
		@JvmStatic
		fun writeToFile(downloader: FileDownloader, response: Response, file: File): DownloadResult {
			val body = response.body
			if (!response.isSuccessful || body == null) return DownloadResult(response.code, null, 0L)
			file.parentFile?.mkdirs()
			val partial = File(file.path + ".part")
			partial.outputStream().use { out -> body.byteStream().use { it.copyTo(out) } }
			if (!partial.renameTo(file)) {
				partial.copyTo(file, overwrite = true)
				partial.delete()
			}
			return DownloadResult(response.code, file, file.length())
		}
	}
}
