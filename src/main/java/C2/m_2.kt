/* Hand-on: the okio.ByteString factories, under the names their callers use. */
package C2

import okio.ByteString
import okio.ByteString.Companion.decodeHex
import okio.ByteString.Companion.encodeUtf8
import okio.ByteString.Companion.toByteString

object m_2 {
    /** ByteString.decodeHex: the bytes spelled by a string of hex digits. */
    @JvmStatic
    fun l(hex: String): ByteString = hex.decodeHex()

    /** ByteString.encodeUtf8: the UTF-8 bytes of a string. */
    @JvmStatic
    fun m(text: String): ByteString = text.encodeUtf8()

    /** ByteString.of: a copy of the given bytes. */
    @JvmStatic
    fun s(data: ByteArray): ByteString = data.toByteString()
}
