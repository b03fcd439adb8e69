/*
 * Adapts ApkDownloadFunction's download to a three-argument call taking a release, a target file
 * and a continuation. It names the file from the release's versionCode and resolves that name
 * against the downloader's baseUrl. It then builds a GET request with no headers and no body and
 * hands it to the downloader together with the release and file. A suspension from the downloader
 * is returned unchanged; otherwise the call returns Unit.
 */
package app.booking5

import app.content.ApkDownloadFunction
import app.release.AndroidRelease
import java.io.File
import java.util.LinkedHashMap
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlin.jvm.internal.FunctionReferenceImpl
import okhttp3.HttpUrl

// okhttp's HttpUrl.resolve under the name this file calls it by: the link resolved against the
// URL, or null when it is not a valid URL.
internal fun HttpUrl.h(link: String): HttpUrl? = resolve(link)

class ReleaseDownloadFunction(
    receiver: ApkDownloadFunction
) : FunctionReferenceImpl(
    3,
    receiver,
    ApkDownloadFunction::class.java,
    "download",
    "download(Lplace/psycho/entities/updates/AndroidRelease;Ljava/io/File;Lkotlin/coroutines/Continuation;)Ljava/lang/Object;",
    0
), Function3<Any?, Any?, Any?, Any?> {

    // The suspend form UpdateInstaller's download task calls: downloads release into file.
    suspend fun download(release: AndroidRelease, file: File) {
        suspendCoroutineUninterceptedOrReturn<Any?> { invoke(release, file, it) }
    }

    override fun invoke(release: Any?, file: Any?, continuation: Any?): Any? {
        val androidRelease = release as AndroidRelease
        val target = file as File
        val cont = continuation as Continuation<Any?>
        val downloader = receiver as ApkDownloadFunction

        // For example, versionCode 42 gives "PsychoPlace-42.apk", the name the manifest's check
        // (UpdateManifestFunction 0) accepts.
        val name = "PsychoPlace-" + androidRelease.versionCode + ".apk"

        // A name that baseUrl.h cannot resolve to a URL throws instead of sending a request.
        val url = downloader.baseUrl.h(name) ?: throw IllegalArgumentException("Required value was null.")

        val headerMap = LinkedHashMap<Class<*>, Any>()
        val headers = n2.x_2(java.util.ArrayList<String>(20).toTypedArray())
        val bytes = o2.b_2.a

        // headerMap is created empty just above and never filled, so this always takes the first
        // branch.
        val freezeKey: Map<Class<*>, Any> = if (headerMap.isEmpty()) {
            emptyMap()
        } else {
            java.util.Collections.unmodifiableMap<Class<*>, Any>(java.util.LinkedHashMap(headerMap))
        }

        val request = n2.E_2(url, "GET", headers, null, freezeKey)

        val result = downloader.invoke(
            request,
            null,
            ApkDownloadFunction.Info(androidRelease, 0, target),
            cont
        )

        // Returning the marker lets the caller suspend until the download resumes it.
        if (result == B1.a_2.COROUTINE_SUSPENDED) {
            return result
        }
        return Unit
    }
}
