// Stand-in for an AppMetrica internal of the SDK version the app was built with; AppMetrica 7.6.0 has no uo.
/*
 * The app's merged class MultiComponentFactory keeps AppMetrica's own lambdas over it; no file of
 * the app builds those kinds, so these members are never reached and fail if they are.
 */
package io.appmetrica.analytics.impl

interface uo {
    fun a(source: J0_2): Vk_2
}
