/*
 * The photo cache's role of MultiTypeHolder as the container builds it (cache/photos/<storeId>):
 * primary is its directory, which the cache-clearing job lists with the other cache folders, and
 * the image loader keeps its downloaded photos there, one file per SHA-256 key (the expiry, the
 * validators and the body). Other roles: a photo to upload (MessagingUtils: primary the bytes,
 * secondary the MIME type), the favourites writer's holder (TicketAction 3: secondary the
 * FavoriteRoomsWriter), and the filter panel's formatter (FilterPanel: primary the Context; it
 * formats the chosen day and groups the catalog's filters by their group name, in catalog order),
 * and the contacts screen (ContactsSection: primary its root view, secondary its sections' column).
 */
package app.content

import android.content.Context
import android.text.format.DateUtils
import app.chart.SearchFilter
import app.persistence.HttpCopy
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.File
import java.io.IOException

class MultiTypeHolder(@JvmField val primary: Any?, @JvmField val secondary: Any? = null) {

    /** The contacts screen's role (ContactsSection): primary its root view, secondary the column its sections go in. */
    val root: android.view.View get() = primary as android.view.View
    val container: android.widget.LinearLayout get() = secondary as android.widget.LinearLayout

    /** The photo cache's directory. */
    private val dir: File get() = primary as File

    private fun photoFile(key: String) = File(dir, key)

    /** The stored copy for the key, or null when there is none or it can't be read. */
    fun readCachedPhoto(key: String): HttpCopy? {
        val file = photoFile(key)
        if (!file.isFile) return null
        return try {
            DataInputStream(file.inputStream().buffered()).use { input ->
                val expiresAt = input.readLong()
                val etag = if (input.readBoolean()) input.readUTF() else null
                val lastModified = if (input.readBoolean()) input.readUTF() else null
                val bytes = ByteArray(input.readInt())
                input.readFully(bytes)
                HttpCopy(bytes, expiresAt, etag, lastModified)
            }
        } catch (e: IOException) {
            null
        }
    }

    /** Writes the copy to a temporary file and renames it over the key's file; a failed write is dropped. */
    fun writePhoto(key: String, copy: HttpCopy) {
        dir.mkdirs()
        val tmp = File(dir, "$key.tmp")
        try {
            DataOutputStream(tmp.outputStream().buffered()).use { out ->
                out.writeLong(copy.expiresAt)
                out.writeBoolean(copy.etag != null)
                copy.etag?.let(out::writeUTF)
                out.writeBoolean(copy.lastModified != null)
                copy.lastModified?.let(out::writeUTF)
                out.writeInt(copy.bytes.size)
                out.write(copy.bytes)
            }
            if (!tmp.renameTo(photoFile(key))) tmp.delete()
        } catch (e: IOException) {
            tmp.delete()
        }
    }

    fun deletePhoto(key: String) {
        photoFile(key).delete()
    }

    /** Whether the stored photos together take more than MAX_PHOTO_BYTES. */
    fun isCacheFull(): Boolean =
        (dir.listFiles()?.sumOf { it.length() } ?: 0L) > MAX_PHOTO_BYTES

    /** Deletes every stored photo whose key is not in [keep]. */
    fun trimCache(keep: Set<String>) {
        dir.listFiles()?.forEach { file ->
            if (file.name !in keep) file.delete()
        }
    }

    /** The formatter role: the day (its millis) as the start button shows it, with its weekday. */
    fun formatDay(day: Long): String = DateUtils.formatDateTime(
        primary as Context, day,
        DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_WEEKDAY or DateUtils.FORMAT_ABBREV_WEEKDAY or DateUtils.FORMAT_NO_YEAR,
    )

    /** The formatter role: the filters grouped by their group name (null: ungrouped), in catalog order. */
    fun groupsFor(filters: List<SearchFilter>): List<Pair<String?, List<SearchFilter>>> =
        filters.groupBy { it.group }.toList()

    /*
     * The content role (container ProviderFactory 13's ContentLoader): primary the authorized
     * AuthInterceptor, secondary the FavoriteRoomsWriter whose preferences keep the stored
     * snapshot. Path /api/content/snapshot and the fields version/minAppVersion are guesses.
     */
    private val contentPrefs: android.content.SharedPreferences
        get() = (secondary as app.persistence.FavoriteRoomsWriter).prefs

    /** The stored snapshot, or null when none is stored. */
    fun load(): content.Snapshot? {
        val prefs = contentPrefs
        if (!prefs.contains("snapshot.version")) return null
        return content.Snapshot(prefs.getInt("snapshot.version", 0), content.SnapshotPolicy(prefs.getInt("snapshot.minAppVersion", 0)))
    }

    /** Fetches the snapshot from the server and stores it; an IO failure is NO_CONNECTION. */
    suspend fun fetchSnapshot(): content.Snapshot {
        val response = try {
            (primary as app.auth.AuthInterceptor).send(app.api2.ApiRequest("/api/content/snapshot"))
        } catch (e: IOException) {
            throw content.FetchException(content.FetchError.NO_CONNECTION, e)
        }
        if (response.statusCode !in 200..299) throw content.FetchException(content.FetchError.SERVER)
        val snapshot = try {
            val root = kotlinx.serialization.json.Json.parseToJsonElement(response.body) as kotlinx.serialization.json.JsonObject
            val data = (root["data"] as? kotlinx.serialization.json.JsonObject) ?: root
            content.Snapshot(
                (data["version"] as kotlinx.serialization.json.JsonPrimitive).content.toInt(),
                content.SnapshotPolicy((data["minAppVersion"] as? kotlinx.serialization.json.JsonPrimitive)?.content?.toIntOrNull() ?: 0),
            )
        } catch (e: RuntimeException) {
            throw content.FetchException(content.FetchError.PARSE, e)
        }
        contentPrefs.edit()
            .putInt("snapshot.version", snapshot.version)
            .putInt("snapshot.minAppVersion", snapshot.policy.minAppVersion)
            .apply()
        return snapshot
    }

    /** A fresh snapshot when [update], else the stored one (fetched when none is stored). */
    suspend fun refreshSnapshot(currentVersion: Int, update: Boolean): content.Snapshot =
        if (update) fetchSnapshot() else load() ?: fetchSnapshot()

    private companion object {
        const val MAX_PHOTO_BYTES = 64L * 1024 * 1024
    }
}
