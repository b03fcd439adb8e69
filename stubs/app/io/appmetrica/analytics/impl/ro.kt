// Stand-in for an AppMetrica internal of the SDK version the app was built with; AppMetrica 7.6.0 has no ro.
/*
 * The app's merged class MultiComponentFactory keeps AppMetrica's own lambdas over it; no file of
 * the app builds those kinds, so these members are never reached and fail if they are.
 */
package io.appmetrica.analytics.impl

object ro {
    fun a(first: org.json.JSONObject, second: org.json.JSONObject): org.json.JSONObject = throw UnsupportedOperationException("AppMetrica internal ro.a is not exposed by the SDK")
}
