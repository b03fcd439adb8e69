/*
 * Recent entries (searches, places) kept in DataStore preferences: string sets, one per group key,
 * plus the last entry recorded and a running count of entries. PageBinder kind 18 records one.
 */
package app.text

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey

object RecentEntries {
    val LAST: Preferences.Key<String> = stringPreferencesKey("recent.last")
    val COUNT: Preferences.Key<Long> = longPreferencesKey("recent.count")

    /** The set-valued key whose set holds the entry, or null. */
    @Suppress("UNCHECKED_CAST")
    fun keyHolding(prefs: Preferences, entry: String): Preferences.Key<*>? {
        for ((key, value) in prefs.asMap()) {
            if (value is Set<*> && entry in value) return key
        }
        return null
    }

    /** Removes the entry from every set that holds it. */
    @Suppress("UNCHECKED_CAST")
    fun remove(prefs: MutablePreferences, entry: String) {
        for ((key, value) in prefs.asMap()) {
            if (value is Set<*> && entry in value) {
                prefs[key as Preferences.Key<Set<String>>] = (value as Set<String>) - entry
            }
        }
    }
}
