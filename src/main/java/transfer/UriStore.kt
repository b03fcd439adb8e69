/*
 * The content the screen moves through a Uri (BookingViewModel.uriStore, UriRequest's import and
 * export): the bytes and type last read from a Uri by ImportUriTask, which ExportUriTask writes to
 * another, both through the app's ContentResolver.
 */
package transfer

import android.content.ContentResolver

class UriStore(val resolver: ContentResolver) {
    /** The bytes last imported, or null before any import. */
    @Volatile var content: ByteArray? = null

    /** The MIME type the resolver named for the imported Uri, if any. */
    @Volatile var type: String? = null
}
