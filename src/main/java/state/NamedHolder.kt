/*
 * Keeps a name and a store function beside a volatile Storage instance whose creation is guarded
 * by lock.
 */
package state

import kotlinx.coroutines.CoroutineScope
import storage.Storage

internal class NamedHolder(
    val name: String,
    initial: Storage?,
    val store: (Any?) -> Any?,
    scope: CoroutineScope,
) {
    // Guards creation of the instance below
    val lock = Any()

    @Volatile
    var instance: Storage? = null
}
