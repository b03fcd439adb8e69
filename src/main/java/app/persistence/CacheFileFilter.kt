/*
 * Filters directory listings for cache files. RouteCache passes kind 0 to find its route record
 * files.
 */
package app.persistence

import java.io.File
import java.io.FileFilter

// Kind 0 accepts route record files ("route-*" with a "ru" or "en" extension); any other kind accepts ".json" files.
class CacheFileFilter(private val kind: Int) : FileFilter {
    override fun accept(file: File): Boolean = when (kind) {
        // Only kind 0 also requires a regular file, and the extension must match exactly, case
        // included.
        0 -> file.isFile && file.name.startsWith("route-") && setOf("ru", "en").contains(file.extension)
        else -> file.name.endsWith(".json")
    }
}
