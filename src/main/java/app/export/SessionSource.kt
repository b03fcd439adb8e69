// A file a save copies into the chosen document (ResultCallback's receipt PDF, kind 1: the
// receipt export's file), handed the document's stream by SaveImageToast.
package app.export

import java.io.File
import java.io.OutputStream

class SessionSource(private val file: File, private val kind: Int) : (Any?) -> Unit {
    override fun invoke(stream: Any?) {
        file.inputStream().use { it.copyTo(stream as OutputStream) }
    }
}
