// Stand-in for an AppMetrica internal of the SDK version the app was built with; AppMetrica 7.6.0 has an unrelated jl.
/*
 * The app's merged class MultiComponentFactory keeps AppMetrica's own lambdas over it; no file of
 * the app builds those kinds, so these members are never reached and fail if they are. Callers import it as jl.
 */
package io.appmetrica.analytics.impl

object jl_2 {
    fun b(subscriptionManager: android.telephony.SubscriptionManager): Any? = throw UnsupportedOperationException("AppMetrica internal jl.b is not exposed by the SDK")
}
