/*
 * Keeps a name and a store function beside a volatile DataStore instance whose creation is guarded
 * by lock.
 */
package state

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.CoroutineScope

internal class NamedHolder(
    val name: String,
    initial: DataStore<Preferences>?,
    val store: (Any?) -> Any?,
    scope: CoroutineScope,
) {
    // Guards creation of the instance below
    val lock = Any()

    @Volatile
    var instance: DataStore<Preferences>? = null
}
