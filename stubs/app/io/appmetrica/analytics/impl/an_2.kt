// Stand-in for an AppMetrica internal of the SDK version the app was built with; AppMetrica 7.6.0 has an unrelated an.
/*
 * The app's merged class MultiComponentFactory keeps AppMetrica's own lambdas over it; no file of
 * the app builds those kinds, so these members are never reached and fail if they are. Callers import it as an.
 */
package io.appmetrica.analytics.impl

object an_2 {
    fun b(activity: android.app.Activity): Any? = throw UnsupportedOperationException("AppMetrica internal an.b is not exposed by the SDK")
}
