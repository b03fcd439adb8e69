/*
 * Keeps room prolongation options in an encrypted store and runs prolongation for a room on the IO
 * dispatcher. The caller suspends until prolongInBackground finishes.
 */
package app.persistence

import android.content.Context
import android.content.SharedPreferences
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class BookingHours(context: Context, preferences: SharedPreferences, namespace: String) {
    val store: EncryptedRecordStore = EncryptedRecordStore(
        context,
        preferences,
        namespace + ".room-prolongation",
        "rooms",
        OptionsSnapshot.serializer()
    )
    val lock = Any()

    suspend fun prolong(roomKey: Int) {
        val suitability = Suitability(roomKey, 0, this)
        // prolongInBackground receives this instance and a Suitability built from the room key,
        // with the storage work kept off the caller's thread.
        withContext(Dispatchers.IO) {
            prolongInBackground(this@BookingHours, suitability)
        }
    }
}
