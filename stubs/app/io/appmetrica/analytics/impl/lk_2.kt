// Stand-in for an AppMetrica internal of the SDK version the app was built with; AppMetrica 7.6.0 has an unrelated lk.
/*
 * The app's merged class MultiComponentFactory keeps AppMetrica's own lambdas over it; no file of
 * the app builds those kinds, so these members are never reached and fail if they are. Callers import it as lk.
 */
package io.appmetrica.analytics.impl

object lk_2 {
    fun a(database: android.database.sqlite.SQLiteDatabase): Boolean = throw UnsupportedOperationException("AppMetrica internal lk.a is not exposed by the SDK")
}
