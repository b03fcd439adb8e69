/*
 * The per-key counter of successful cache writes: DocumentRepository keeps one per document key
 * (ShadowConfig) and ContactsLoader one per route key (ItemGroup). A snapshot records the revision
 * it was read at.
 */
package app.dralevel

class ShadowConfig {
    @Volatile
    var revision: Long = 0L

    /** The key's own lock: CachedFetch reads, decides and refreshes one key's copy under it. */
    val mutex = kotlinx.coroutines.sync.Mutex()
}

/** The same counter under the name ContactsLoader uses. */
typealias ItemGroup = ShadowConfig
