/*
 * The shared preferences a DataStore migration copies from (StateCoroutine kind 0): the
 * preferences file and the keys to copy, null for every key it holds.
 */
package app.prefs

import android.content.SharedPreferences

data class PrefsSource(val prefs: SharedPreferences, val keys: Set<String>? = null)
