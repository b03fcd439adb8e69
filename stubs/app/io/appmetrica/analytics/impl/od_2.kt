// Stand-in for an AppMetrica internal of the SDK version the app was built with; AppMetrica 7.6.0 has an unrelated od.
/*
 * The app's merged class MultiComponentFactory keeps AppMetrica's own lambdas over it; no file of
 * the app builds those kinds, so these members are never reached and fail if they are. Callers import it as od.
 */
package io.appmetrica.analytics.impl

object od_2 {
    fun a(source: J0_2): Vk_2 = throw UnsupportedOperationException("AppMetrica internal od.a is not exposed by the SDK")
    fun b(source: J0_2): Vk_2 = throw UnsupportedOperationException("AppMetrica internal od.b is not exposed by the SDK")
}
