// Stand-in for AppMetrica internals that the SDK doesn't expose (AppMetrica 7.6.0 has no class po).
/*
 * The app's merged lambda classes keep AppMetrica's own lambdas over po (DefaultValueProvider
 * kind 9, ResponseMapper kinds 27 and 28); no file of the app builds those kinds, so these members
 * are never reached and fail if they are.
 */
package io.appmetrica.analytics.impl

object po {
    fun a(): Any? = throw UnsupportedOperationException("AppMetrica internal po.a() is not exposed by the SDK")

    fun a(value: String): Any? = throw UnsupportedOperationException("AppMetrica internal po.a($value) is not exposed by the SDK")

    fun a(value: ByteArray): Any? = throw UnsupportedOperationException("AppMetrica internal po.a(${value.size} bytes) is not exposed by the SDK")
}
