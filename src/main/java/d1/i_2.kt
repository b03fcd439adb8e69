/*
 * The preferences key TimedAction (kind 0) saves its time under, in the DataStore preferences it
 * is handed; written from that one caller, which names it b.
 */
package d1

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.longPreferencesKey

object i_2 {
    @JvmField
    val b: Preferences.Key<Long> = longPreferencesKey("timestamp")
}
