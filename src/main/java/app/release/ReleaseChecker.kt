/*
 * Where the app's own update comes from: the manifest URL of the latest release and this app's
 * package name (ActionHolder kind 16 builds it from the application context). The manifest reader
 * (UpdateManifestFunction kind 0) decodes the manifest with json and accepts it only when it names
 * this package and its version name and APK digest have the shapes below. send fetches the
 * manifest (CachedFetcher).
 */
package app.release

import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request

class ReleaseChecker(
    val url: HttpUrl,
    val packageName: String,
) {
    /**
     * Sends [request] (CachedFetcher's manifest GET) with a call timeout of [timeoutSeconds] and
     * hands the response to [reader] (the manifest reader, UpdateManifestFunction kind 0); its
     * result is returned. A failed call throws IOException.
     */
    suspend fun send(request: Request, timeoutSeconds: Long, reader: kotlin.jvm.functions.Function2<Any?, Any?, Any?>): Any? =
        withContext(Dispatchers.IO) {
            OkHttpClient.Builder().callTimeout(timeoutSeconds, TimeUnit.SECONDS).build()
                .newCall(request).execute().use { reader.invoke(it, null) }
        }

    companion object {
        /** Unknown manifest fields are skipped, so a newer manifest still reads. */
        @JvmField
        val json: Json = Json { ignoreUnknownKeys = true }

        /** A dotted version name with an optional suffix: 1.0.1, 1.2.0-beta.2. */
        @JvmField
        val versionNamePattern: Regex = Regex("[0-9]+(\\.[0-9]+)*(-[0-9A-Za-z.]+)?")

        /** A SHA-256 digest in lower-case hex. */
        @JvmField
        val sha256Pattern: Regex = Regex("[0-9a-f]{64}")
    }
}
