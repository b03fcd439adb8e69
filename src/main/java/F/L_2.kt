/*
 * Hand-on: the DataStore implementation's internals that DataStoreUpdateContinuation's cases 1
 * and 2 drive (a re-read after corruption, and a transform-and-write), under the names they use:
 * i reads the data from the file (or the default), g is the inter-process coordinator whose a()
 * is the current version, j writes new data and returns the version it got; f(store, true) is the
 * current cached state (a c_2) read under the store's lock.
 */
package F

interface L_2 {
    suspend fun i(): Any?

    fun g(): Coordinator

    suspend fun j(newData: Any?, updateCache: Boolean): Int

    /** The store's state as last read or written. */
    suspend fun state(requireLock: Boolean): c_2

    /** The version counter shared by the processes that use the file. */
    interface Coordinator {
        suspend fun a(): Int
    }

    companion object {
        suspend fun f(store: L_2, requireLock: Boolean): c_2 = store.state(requireLock)
    }
}
