/*
 * The equipment ids the user chose, kept per booking (list) id in their own preferences file
 * (DispatchFunction kind 3 writes them under the active list's id).
 */
package app.persistence

import android.content.SharedPreferences

/** The saved equipment selections, one string set per list id. */
class EquipmentSelectionStore(sharedPreferences: SharedPreferences) {
    /** The preferences file the selections live in, as the callers reach it (prefs.sharedPreferences). */
    class Prefs(val sharedPreferences: SharedPreferences)

    val prefs: Prefs = Prefs(sharedPreferences)

    /** The equipment ids saved for [listId]; empty when none were saved. */
    fun load(listId: String): Set<String> = prefs.sharedPreferences.getStringSet(listId, null).orEmpty()

    /** Saves [equipment] as the selection of [listId] (asynchronously). */
    fun save(listId: String, equipment: Set<String?>) {
        prefs.sharedPreferences.edit().putStringSet(listId, equipment).apply()
    }
}
