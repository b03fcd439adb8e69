/*
 * Copies a stream to or from one file: kind 0 writes the given InputStream into the file, and any
 * other kind streams the file into the given OutputStream.
 */
package app.api

import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import java.io.OutputStream

class FileTransfer(val file: File?, val kind: Int) : Function1<Any?, Any?> {
  override fun invoke(p: Any?): Any? = when (kind) {
    0 -> {
      file!!.outputStream().use { (p as InputStream).copyTo(it) }
      ""
    }
    else -> {
      FileInputStream(file).use { it.copyTo(p as OutputStream) }
      Unit
    }
  }
}
