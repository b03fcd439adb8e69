/*
 * Pairs a label with a file and reader metadata taken from the file's name, and deletes the file
 * when closed.
 */
package app.persistence

import app.reader.ReaderMeta
import java.io.File

/**
 * A labelled file with its metadata. Closing the handle deletes the file.
 */
class TempFileHandle(
    val label: String,
    val file: File,
    source: String,
    version: Int,
) : AutoCloseable {
    val meta = ReaderMeta(source, version, file.name)

    override fun close() {
        file.delete()
    }
}
