// Stand-in for an AppMetrica internal of the SDK version the app was built with; AppMetrica 7.6.0 has an unrelated Q5.
/*
 * The app's merged class MultiComponentFactory keeps AppMetrica's own lambdas over it; no file of
 * the app builds those kinds, so these members are never reached and fail if they are. Callers import it as Q5.
 */
package io.appmetrica.analytics.impl

interface Q5_2 {
    fun a(jSONObject: org.json.JSONObject, jSONObject2: org.json.JSONObject): org.json.JSONObject
}
