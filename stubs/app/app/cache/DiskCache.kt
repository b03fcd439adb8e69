/*
 * Stand-in for the app's copy of okhttp's DiskLruCache, the cache that app.ui2.CacheEditor's
 * cache role edits (okhttp keeps closed and completeEdit internal). The copy itself is not in the
 * first commit: nothing in the app builds a DiskCache, so completing an edit throws.
 */
package app.cache

import app.ui2.CacheEditor

class DiskCache {
    @JvmField
    var closed: Boolean = false

    fun completeEdit(editor: CacheEditor, success: Boolean) {
        throw UnsupportedOperationException("the app's DiskLruCache copy is not in the build")
    }
}
