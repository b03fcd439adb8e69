/*
 * The side menu's cache item: the size of the cache folders (null until measured), whether a
 * clear runs, and whether the last clear finished. The view model builds it (ProviderFactory case
 * 6) with its scope and the SuspendRunner over the cache folders; it measures once when built.
 * clear deletes the folders through the runner, which then measures them again; a measurement or
 * clear that is running makes a second call return it.
 */
package pending

import app.suspend.SuspendRunner
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class PendingActions(private val scope: CoroutineScope, private val runner: SuspendRunner) {
    data class CacheState(val size: Long? = null, val clearing: Boolean = false, val cleared: Boolean = false)

    private val stateFlow = MutableStateFlow(CacheState())

    val state: StateFlow<CacheState> = stateFlow.asStateFlow()

    private var job: Job? = null

    init {
        job = scope.launch {
            val size = runner.execute() as Long
            stateFlow.update { it.copy(size = size) }
        }
    }

    fun clear(): Job {
        job?.takeIf { it.isActive }?.let { return it }
        stateFlow.update { it.copy(clearing = true, cleared = false) }
        return scope.launch {
            try {
                val size = runner.runSuspend() as Long
                stateFlow.value = CacheState(size = size, clearing = false, cleared = true)
            } finally {
                stateFlow.update { it.copy(clearing = false) }
            }
        }.also { job = it }
    }
}
