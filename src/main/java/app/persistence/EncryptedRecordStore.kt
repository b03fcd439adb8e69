/*
 * Keeps one record in SharedPreferences under [key], encoded as JSON by its serializer (each store holds one record type, which callers cast back); [name]
 * names the record (as "<namespace>.session"). The record is stored as plain JSON: no Android
 * Keystore key protects it (the name says what it was meant to be). A record that no longer decodes
 * reads as null. Writes and synchronous clears commit at once and throw IOException when the commit
 * fails; read/readRecord/load and writeRecord/save and clearRecord/clear are the names its callers
 * use.
 */
package app.persistence

import android.content.Context
import android.content.SharedPreferences
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json
import java.io.IOException

class EncryptedRecordStore(
    context: Context,
    private val preferences: SharedPreferences,
    val name: String,
    private val key: String,
    serializer: KSerializer<*>,
) {
    @Suppress("UNCHECKED_CAST")
    private val serializer = serializer as KSerializer<Any?>

    fun read(): Any? {
        val text = preferences.getString(key, null) ?: return null
        return try {
            json.decodeFromString(serializer, text)
        } catch (e: SerializationException) {
            null
        } catch (e: IllegalArgumentException) {
            null
        }
    }

    fun readRecord(): Any? = read()

    fun load(): Any? = read()

    @Throws(IOException::class)
    fun writeRecord(value: Any?) {
        if (!preferences.edit().putString(key, json.encodeToString(serializer, value)).commit()) {
            throw IOException("Could not write $name")
        }
    }

    @Throws(IOException::class)
    fun save(value: Any?) = writeRecord(value)

    /** Removes the record: committed at once (and checked) when [sync], otherwise applied. */
    @Throws(IOException::class)
    fun clearRecord(sync: Boolean) {
        val editor = preferences.edit().remove(key)
        if (!sync) {
            editor.apply()
        } else if (!editor.commit()) {
            throw IOException("Could not clear $name")
        }
    }

    @Throws(IOException::class)
    fun clear(sync: Boolean) = clearRecord(sync)

    private companion object {
        val json = Json { ignoreUnknownKeys = true }
    }
}
