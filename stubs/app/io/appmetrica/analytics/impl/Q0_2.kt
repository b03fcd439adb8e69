// Stand-in for an AppMetrica internal of the SDK version the app was built with; AppMetrica 7.6.0 has an unrelated Q0, hence the _2 suffix.
/*
 * The app's merged Runnable DeferredActionRunnable keeps AppMetrica's own lambdas over it (codes
 * 10 to 27, which forward to these static helpers); no file of the app builds those codes, so
 * these members are never reached and fail if they are.
 */
package io.appmetrica.analytics.impl

object Q0_2 {
    fun a(owner: Q0_2, revenue: io.appmetrica.analytics.AdRevenue): Unit = throw UnsupportedOperationException("AppMetrica internal Q0.a is not exposed by the SDK")
    fun a(owner: Q0_2, error: Throwable): Unit = throw UnsupportedOperationException("AppMetrica internal Q0.a is not exposed by the SDK")
    fun a(owner: Q0_2, listener: io.appmetrica.analytics.DeferredDeeplinkParametersListener): Unit = throw UnsupportedOperationException("AppMetrica internal Q0.a is not exposed by the SDK")
    fun a(owner: Q0_2, list: List<*>): Unit = throw UnsupportedOperationException("AppMetrica internal Q0.a is not exposed by the SDK")
    fun a(owner: Q0_2, listener: io.appmetrica.analytics.DeferredDeeplinkListener): Unit = throw UnsupportedOperationException("AppMetrica internal Q0.a is not exposed by the SDK")
    fun a(owner: Q0_2, event: io.appmetrica.analytics.ecommerce.ECommerceEvent): Unit = throw UnsupportedOperationException("AppMetrica internal Q0.a is not exposed by the SDK")
    fun a(owner: Q0_2, attribution: io.appmetrica.analytics.ExternalAttribution): Unit = throw UnsupportedOperationException("AppMetrica internal Q0.a is not exposed by the SDK")
    fun a(owner: Q0_2, listener: io.appmetrica.analytics.AnrListener): Unit = throw UnsupportedOperationException("AppMetrica internal Q0.a is not exposed by the SDK")
    fun a(owner: Q0_2, location: android.location.Location): Unit = throw UnsupportedOperationException("AppMetrica internal Q0.a is not exposed by the SDK")
    fun a(owner: Q0_2, profile: io.appmetrica.analytics.profile.UserProfile): Unit = throw UnsupportedOperationException("AppMetrica internal Q0.a is not exposed by the SDK")
    fun a(owner: Q0_2, revenue: io.appmetrica.analytics.Revenue): Unit = throw UnsupportedOperationException("AppMetrica internal Q0.a is not exposed by the SDK")
    fun a(owner: Q0_2, event: io.appmetrica.analytics.coreapi.event.AppMetricaEvent): Unit = throw UnsupportedOperationException("AppMetrica internal Q0.a is not exposed by the SDK")
}
