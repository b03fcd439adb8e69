// A file a save copies into the chosen document (ResultCallback's receipt PDF, kind 1: the
// receipt export's file), handed the document's stream by SaveImageToast. The copy is the first
// commit's FileTransfer (kind 1 streams the file into the given OutputStream).
package app.export

import app.api.FileTransfer
import java.io.File

class SessionSource(private val file: File, private val kind: Int) : (Any?) -> Unit {
    override fun invoke(stream: Any?) {
        FileTransfer(file, kind).invoke(stream)
    }
}
