// Stand-in for an AppMetrica internal of the SDK version the app was built with; AppMetrica 7.6.0 has an unrelated f9.
/*
 * The app's merged Runnable DeferredActionRunnable keeps AppMetrica's own lambdas over it (codes
 * 10 to 27, which forward to these static helpers); no file of the app builds those codes, so
 * these members are never reached and fail if they are. Callers import it as f9.
 */
package io.appmetrica.analytics.impl

object f9_2 {
    fun a(owner: Jf_2, converter: Rf_2): Unit = throw UnsupportedOperationException("AppMetrica internal f9.a is not exposed by the SDK")
    fun a(owner: f9_2, value: Jf_2): Unit = throw UnsupportedOperationException("AppMetrica internal f9.a is not exposed by the SDK")
}
