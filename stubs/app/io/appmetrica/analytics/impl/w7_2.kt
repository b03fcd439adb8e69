// Stand-in for an AppMetrica internal of the SDK version the app was built with; AppMetrica 7.6.0 has an unrelated w7.
/*
 * The app's merged class MultiComponentFactory keeps AppMetrica's own lambdas over it; no file of
 * the app builds those kinds, so these members are never reached and fail if they are. Callers import it as w7.
 */
package io.appmetrica.analytics.impl

object w7_2 {
    fun a(uiModeManager: android.app.UiModeManager): Any? = throw UnsupportedOperationException("AppMetrica internal w7.a is not exposed by the SDK")
}
