// Stand-in for an AppMetrica internal of the SDK version the app was built with; AppMetrica 7.6.0 has an unrelated dn.
/*
 * The app's merged class MultiComponentFactory keeps AppMetrica's own lambdas over it; no file of
 * the app builds those kinds, so these members are never reached and fail if they are. Callers import it as dn.
 */
package io.appmetrica.analytics.impl

interface dn_2 {
    fun a(sQLiteDatabase: android.database.sqlite.SQLiteDatabase): Boolean
}
