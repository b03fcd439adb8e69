/*
 * Hand-on: androidx DataStore MutablePreferences, under the name its callers use. Every
 * Preferences that DataStore hands out is a MutablePreferences, and the callers use this one name
 * for both.
 */
package J

typealias b_2 = androidx.datastore.preferences.core.MutablePreferences
