/*
 * Stand-in for the lambda okhttp's DiskLruCache.Editor hands its FaultHidingSink (kind 1, as
 * app.ui2.CacheEditor builds it): when a write to the entry's file fails, the editor is detached
 * from its entry under the cache's lock.
 */
package app.flow2

import app.cache.DiskCache
import app.ui2.CacheEditor
import java.io.IOException

class EditorCallback(
    private val cache: DiskCache,
    private val kind: Int,
    private val editor: CacheEditor,
) : (IOException) -> Unit {
    override fun invoke(e: IOException) {
        synchronized(cache) {
            editor.abortUnlessCommitted()
        }
    }
}
