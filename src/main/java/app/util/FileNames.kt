/*
 * File-name helpers for the caches. baseName gives the part of a cache file's name that names its
 * entry: route cache files are named "route-<id>.<language>" (CacheFileFilter kind 0), and
 * CachedBookingsLoader reads the language code from it, so it is the extension. Written from that
 * caller.
 */
package app.util

import java.io.File

object FileNames {
    fun baseName(file: File): String = file.extension
}
