// Stand-in for an AppMetrica internal of the SDK version the app was built with; AppMetrica 7.6.0 has an unrelated Pi.
/*
 * The app's merged class MultiComponentFactory keeps AppMetrica's own lambdas over it; no file of
 * the app builds those kinds, so these members are never reached and fail if they are. Callers import it as Pi.
 */
package io.appmetrica.analytics.impl

object Pi_2 {
    fun a(display: android.view.Display): Any? = throw UnsupportedOperationException("AppMetrica internal Pi.a is not exposed by the SDK")
    fun a(windowManager: android.view.WindowManager): Any? = throw UnsupportedOperationException("AppMetrica internal Pi.a is not exposed by the SDK")
}
