/*
 * Reads a DataStore preference, giving the fallback when the key is not stored.
 */
package app.common

import androidx.datastore.preferences.core.Preferences

fun <T> getOrDefault(prefs: Preferences, key: Preferences.Key<T>, fallback: T): T = prefs[key] ?: fallback
