// Stand-in for an AppMetrica internal of the SDK version the app was built with; AppMetrica 7.6.0 has an unrelated N1, hence the _2 suffix.
/*
 * The app's merged class MultiComponentFactory keeps AppMetrica's own lambdas over it; no file of
 * the app builds those kinds, so these members are never reached and fail if they are.
 */
package io.appmetrica.analytics.impl

object N1_2 {
    fun a(error: Throwable): Boolean = throw UnsupportedOperationException("AppMetrica internal N1.a is not exposed by the SDK")
}
