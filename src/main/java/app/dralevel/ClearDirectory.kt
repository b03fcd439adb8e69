/*
 * Deletes everything inside a cache directory but keeps the directory itself (DraleVelCopiesCleaner).
 * A directory that does not exist counts as cleared; false when a child could not be deleted or the
 * directory could not be listed.
 */
package app.dralevel

import java.io.File

internal fun File.clearDirectory(): Boolean {
    if (!exists()) return true
    val children = listFiles() ?: return false
    return children.fold(true) { cleared, child -> child.deleteRecursively() && cleared }
}
