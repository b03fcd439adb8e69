/*
 * Stores the two strings of a CatalogPayload in one binary file per EquipmentId. Each string is
 * written as a four-byte length followed by that many UTF-8 bytes, with primary first. Writes go
 * through AtomicFile, so a reader sees either the old complete file or the new one.
 */
package app.persistence

import android.util.AtomicFile
import app.hotel.cache.CatalogPayload
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException

class CatalogCache(val directory: File) {
  fun readIO(language: EquipmentId): CatalogPayload? {
    val file = fileFor(language)
    return try {
      // Only a missing file gives null; a bad length or truncated data throws IOException.
      file.openRead().use { input ->
        DataInputStream(input.buffered()).use { data ->
          CatalogPayload(
              primary = ByteArray(data.readInt().requireLimit("Invalid catalog cache")).also(data::readFully).decodeToString(),
              secondary = ByteArray(data.readInt().requireLimit("Invalid catalog cache")).also(data::readFully).decodeToString()
          )
        }
      }
    } catch (error: FileNotFoundException) {
      null
    }
  }

  fun writeIO(language: EquipmentId, payload: CatalogPayload) {
    if (!directory.isDirectory && !directory.mkdirs()) throw IOException("Could not create catalog cache")
    val file = fileFor(language)
    val output = file.startWrite()
    try {
      val data = DataOutputStream(output.buffered())
      payload.primary.toByteArray().also { bytes ->
        data.writeInt(bytes.size.requireLimit("Invalid catalog size"))
        data.write(bytes)
      }
      payload.secondary.toByteArray().also { bytes ->
        data.writeInt(bytes.size.requireLimit("Invalid catalog size"))
        data.write(bytes)
      }
      // finishWrite closes the underlying stream itself
      data.flush()
      // finishWrite commits the new file; on IOException, failWrite discards it and the error is
      // rethrown.
      file.finishWrite(output)
    } catch (error: IOException) {
      file.failWrite(output)
      throw error
    }
  }

  fun fileFor(language: EquipmentId) = AtomicFile(File(directory, "catalog-${language.code}.bin"))

  companion object {
    private const val MAX_CACHE_BYTES = 4 * 1024 * 1024

    private fun Int.requireLimit(message: String): Int {
      // Lengths outside 1 to 4,194,304 bytes are rejected on both read and write, so an empty
      // string cannot be stored.
      if (this !in 1..MAX_CACHE_BYTES) throw IOException(message)
      return this
    }
  }
}
