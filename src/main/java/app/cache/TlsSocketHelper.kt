/*
 * Gives HTTPS connections to app.example on port 443 a trust setup that accepts the platform's CA
 * certificates plus one certificate bundled as a raw resource, but only on API levels below 25.
 * Two entry points check the target: one for HttpsURLConnection and one for an OkHttpClient.Builder request. Both
 * then ask getOrCreateTrust, which builds a KeyStore, a trust manager and a TLS SSLContext once
 * and caches the result.
 */
package app.cache

import android.content.res.Resources
import android.os.Build
import okhttp3.OkHttpClient
import okhttp3.HttpUrl
import place.psycho.prototype.R
import java.security.KeyStore
import java.security.cert.CertificateFactory
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

object TlsSocketHelper {
    /**
     * Filled by the first getOrCreateTrust call and returned by every later one.
     */
    var cachedTrust: Trust? = null

    fun createTrustManager(store: KeyStore?): X509TrustManager {
        val factory = TrustManagerFactory.getInstance(
            TrustManagerFactory.getDefaultAlgorithm()
        )
        // A null store makes the factory use the platform's default trust anchors, which
        // getOrCreateTrust relies on to copy the system certificates.
        factory.init(store)
        // first throws NoSuchElementException if no returned manager is an X509TrustManager.
        val manager = factory.trustManagers.first { it is X509TrustManager }
        return manager as X509TrustManager
    }

    fun applyPinnedSocketFactory(connection: HttpsURLConnection, resources: Resources) {
        val url = connection.url
        val isHttps = url.protocol == "https"
        val host = url.host
        // URL.port is -1 when the URL names no port, so a bare https URL counts as port 443.
        val port = if (url.port == -1) 443 else url.port
        // Any other scheme, host or port, or API level 25 and up, leaves the connection's socket
        // factory untouched.
        if (!(isHttps && host == "app.example" && port == 443 && Build.VERSION.SDK_INT < 25)) return

        connection.sslSocketFactory = getOrCreateTrust(resources).socketFactory
    }

    fun configureRequest(request: OkHttpClient.Builder, resources: Resources?, url: HttpUrl) {
        if (resources == null) return
        // Same target and API-level gate as applyPinnedSocketFactory, read from url's fields; a
        // null resources skips it because the bundled certificate can't be read.
        if (!(url.isHttps && url.host == "app.example" && url.port == 443 && Build.VERSION.SDK_INT < 25)) return

        val trust = getOrCreateTrust(resources)
        request.sslSocketFactory(trust.socketFactory, trust.manager)
    }

    // Trusts the system certificates together with the bundled ISRG Root X1 certificate.
    @Synchronized
    fun getOrCreateTrust(resources: Resources): Trust {
        // Synchronized so concurrent first calls don't each build a context; later calls return
        // here.
        cachedTrust?.let { return it }

        val defaultManager = createTrustManager(null)
        val pinnedKeyStore = KeyStore.getInstance(KeyStore.getDefaultType()).apply {
            load(null)
            // Copies every default-accepted issuer as system-0, system-1 and so on, so the new
            // store still trusts what the default does.
            defaultManager.acceptedIssuers.forEachIndexed { index, certificate ->
                setCertificateEntry("system-$index", certificate)
            }
            // use closes the raw stream even if parsing the certificate throws.
            resources.openRawResource(R.raw.isrg_root_x1).use { input ->
                setCertificateEntry("isrg-root-x1", CertificateFactory.getInstance("X.509").generateCertificate(input))
            }
        }

        val pinnedManager = createTrustManager(pinnedKeyStore)

        val context = SSLContext.getInstance("TLS").apply {
            // Null key managers and random source mean no client certificate and the default
            // SecureRandom.
            init(null, arrayOf(pinnedManager), null)
        }

        val trust = Trust(
            socketFactory = context.socketFactory,
            manager = pinnedManager
        )
        cachedTrust = trust
        return trust
    }
}
