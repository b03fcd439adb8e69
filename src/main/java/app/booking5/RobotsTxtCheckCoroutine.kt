/*
 * Probes the HTTPS endpoint through the pinned socket factory and returns a TlsResult. On success
 * its details hold the response code and cipher suite. On failure it holds a string resource that
 * tells a certificate rejection apart from any other I/O failure.
 */
package app.booking5

import app.api.ResponseMapper
import app.cache.TlsSocketHelper
import java.io.IOException
import java.net.URL
import java.security.cert.CertPathValidatorException
import java.security.cert.CertificateException
import javax.net.ssl.HttpsURLConnection
import place.psycho.prototype.R

@Suppress("NOTHING_TO_INLINE", "CAST_NEVER_SUCCEEDS")
internal suspend fun checkRobotsTxt(viewModel: BookingViewModel): TlsResult {
    val url = URL("https://studio.example/robots.txt")
    val connection = url.openConnection() as HttpsURLConnection
    try {
        connection.connectTimeout = 8000
        connection.readTimeout = 8000
        // Redirects are not followed, so the result reflects only this host.
        connection.instanceFollowRedirects = false
        val resources = viewModel.app.resources
        TlsSocketHelper.applyPinnedSocketFactory(connection, resources)
        // Reading responseCode performs the connection and the handshake, so the pinned factory
        // must be set before this line.
        val code = connection.responseCode
        val cipher = connection.cipherSuite
        return TlsResult(details = "$code · $cipher")
    } catch (e1: IOException) {
        // Look for a certificate rejection anywhere in the cause chain
        val seq = generateSequence(e1 as Throwable, ResponseMapper(16))
        var found = false
        val iterator = seq.iterator()
        while (true) {
            if (!iterator.hasNext()) {
                break
            }
            val item = iterator.next()
            if (item is CertPathValidatorException || item is CertificateException) {
                found = true
                break
            }
        }
        return TlsResult(
            failure = if (found) R.string.tls_failed_cert_reject else R.string.tls_failed_generic,
        )
    } finally {
        // The connection is released on every path, including both returns.
        connection.disconnect()
    }
}
