/*
 * Loads stored state, ignoring failures, then runs restoreState through runLoading and finishes
 * loading.
 */
package app.booking5

suspend fun AppViewModel.loadState() {
    // A failed load is ignored.
    runCatching {
        repository.stateStore().load()
    }
    runLoading({ restoreState() }, Unit)
    finishLoading()
}
