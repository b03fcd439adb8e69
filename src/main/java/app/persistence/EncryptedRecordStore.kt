/*
 * One record kept encrypted in SharedPreferences: the value under [key] is the record encoded with
 * its serializer as JSON and sealed with AES-GCM under a data key of its own, kept beside it under
 * "<name>.key". On a device the data key would be wrapped by the Android Keystore; that keystore
 * doesn't exist here, so the key is kept in its plain Base64 form (DataKey.wrapped). A record that
 * can't be opened or decoded reads as absent.
 */
package app.persistence

import android.content.Context
import android.content.SharedPreferences
import android.util.Base64
import app.api2.DataFetcher
import java.security.GeneralSecurityException
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec
import kotlinx.serialization.KSerializer

class EncryptedRecordStore(
    context: Context,
    private val preferences: SharedPreferences,
    private val name: String,
    private val key: String,
    serializer: KSerializer<*>,
) {
    @Suppress("UNCHECKED_CAST")
    private val serializer = serializer as KSerializer<Any?>
    private val lock = Any()

    /** The stored record, or null when there is none or it can't be opened. */
    @Suppress("UNCHECKED_CAST")
    fun <T> readRecord(): T? = synchronized(lock) {
        val sealed = preferences.getString(key, null) ?: return null
        val dataKey = dataKey(create = false) ?: return null
        try {
            val bytes = Base64.decode(sealed, Base64.NO_WRAP)
            val cipher = Cipher.getInstance(TRANSFORMATION)
            cipher.init(Cipher.DECRYPT_MODE, dataKey.key, GCMParameterSpec(128, bytes, 0, IV_SIZE))
            val json = String(cipher.doFinal(bytes, IV_SIZE, bytes.size - IV_SIZE), Charsets.UTF_8)
            DataFetcher.json.decodeFromString(serializer, json) as T?
        } catch (e: GeneralSecurityException) {
            null
        } catch (e: IllegalArgumentException) {
            // Covers bad Base64 and SerializationException, which extends it.
            null
        }
    }

    fun writeRecord(value: Any) = synchronized(lock) {
        val dataKey = dataKey(create = true)!!
        val iv = ByteArray(IV_SIZE).also(random::nextBytes)
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.ENCRYPT_MODE, dataKey.key, GCMParameterSpec(128, iv))
        val sealed = iv + cipher.doFinal(DataFetcher.json.encodeToString(serializer, value).toByteArray(Charsets.UTF_8))
        if (!preferences.edit().putString(key, Base64.encodeToString(sealed, Base64.NO_WRAP)).commit()) {
            throw java.io.IOException("could not write $name")
        }
    }

    /** Removes the record; [sync] waits for the write to reach the disk. */
    fun clearRecord(sync: Boolean) = synchronized(lock) {
        val editor = preferences.edit().remove(key)
        if (sync) editor.commit() else editor.apply()
    }

    private fun dataKey(create: Boolean): DataKey? {
        val wrapped = preferences.getString("$name.key", null)
        if (wrapped != null) {
            return DataKey(SecretKeySpec(Base64.decode(wrapped, Base64.NO_WRAP), "AES"), wrapped)
        }
        if (!create) return null
        val secret = KeyGenerator.getInstance("AES").apply { init(256) }.generateKey()
        val plain = Base64.encodeToString(secret.encoded, Base64.NO_WRAP)
        preferences.edit().putString("$name.key", plain).commit()
        return DataKey(secret, plain)
    }

    private companion object {
        const val TRANSFORMATION = "AES/GCM/NoPadding"
        const val IV_SIZE = 12
        val random = SecureRandom()
    }
}
