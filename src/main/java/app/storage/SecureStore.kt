/*
 * A value kept encrypted in the app's preferences (SaveContinuation is the frame of its save): each
 * save seals the value under its key with the EncryptedRecordStore of the named store, off the main
 * thread.
 */
package app.storage

import android.content.Context
import android.content.SharedPreferences
import app.persistence.EncryptedRecordStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.builtins.serializer

class SecureStore(private val context: Context, private val preferences: SharedPreferences) {
    /** Stores [value] under [key] in the store [name] (its data key is kept under "<name>.key"). */
    suspend fun save(name: String, key: String, value: String) {
        withContext(Dispatchers.IO) {
            EncryptedRecordStore(context, preferences, name, key, String.serializer()).writeRecord(value)
        }
    }
}
