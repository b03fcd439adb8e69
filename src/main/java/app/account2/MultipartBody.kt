/*
 * The writer of a passport photo upload body (MessagingUtils.createPhotoUploadBody): the JSON
 * prefix, the photo bytes Base64-encoded, then the JSON suffix, written to the output stream it is
 * given. The second argument is unused.
 */
package app.account2

import java.io.OutputStream
import java.util.Base64

class MultipartBody(
    private val start: ByteArray,
    private val data: ByteArray,
    private val end: ByteArray,
) : (Any?, Any?) -> Any? {
    override fun invoke(out: Any?, unused: Any?): Any? {
        val stream = out as OutputStream
        stream.write(start)
        Base64.getEncoder().wrap(object : OutputStream() {
            override fun write(b: Int) = stream.write(b)
            override fun write(b: ByteArray, off: Int, len: Int) = stream.write(b, off, len)
            override fun close() {}
        }).use { it.write(data) }
        stream.write(end)
        return Unit
    }
}
