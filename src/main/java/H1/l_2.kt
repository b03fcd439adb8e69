/* Hand-on: kotlin.io FilesKt deleteRecursively, under the name its callers use. */
package H1

import java.io.File

object l_2 {
    /** Hands on to File.deleteRecursively(); false when something could not be deleted. */
    @JvmStatic
    fun f0(file: File): Boolean = file.deleteRecursively()
}
