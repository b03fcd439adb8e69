/*
 * Stand-in for okhttp DiskLruCache's Entry (its members are internal), as app.ui2.CacheEditor
 * reads it: the editor now writing it, whether it is dirty or readable, and its files (the dirty
 * ones, written by the editor). Nothing in the app builds one.
 */
package app.cache

import app.ui2.CacheEditor
import java.io.File

class CacheEntry(@JvmField val files: List<File>) {
    @JvmField
    var editor: CacheEditor? = null

    @JvmField
    var dirty: Boolean = false

    @JvmField
    var readable: Boolean = false
}
