/*
 * Pairs an SSL socket factory with an X509 trust manager so both can be handed over together.
 */
package app.cache

import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.X509TrustManager

data class Trust(
    val socketFactory: SSLSocketFactory,
    val manager: X509TrustManager
)
