/*
 * Hand-on: androidx FileProvider.getUriForFile, reached by its callers in two steps: forAuthority
 * names the provider, uriForFile gives the file's content Uri.
 */
package n

import android.content.Context
import android.net.Uri
import androidx.core.content.FileProvider
import java.io.File

class FileUriProvider private constructor(private val context: Context, private val authority: String) {
    fun uriForFile(file: File): Uri = FileProvider.getUriForFile(context, authority, file)

    companion object {
        @JvmStatic
        fun forAuthority(context: Context, authority: String): FileUriProvider = FileUriProvider(context, authority)
    }
}
