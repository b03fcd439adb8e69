/*
 * A set of values whose members arrive as providers: until the set is resolved (values is null)
 * each provider waits in pending; once values exists, a provider added later is resolved at once
 * and its value added (DeferredActionRunnable code 2 does the adding).
 */
package app.components

import com.google.firebase.inject.Provider
import java.util.concurrent.ConcurrentHashMap

class CacheTask {
    @Volatile
    var values: MutableSet<Any?>? = null

    val pending: MutableSet<Provider<*>> = ConcurrentHashMap.newKeySet()
}
