/*
 * The size of the app's cache directory as the side menu shows it next to its clear-cache item:
 * null until the first measurement has finished. The measurement walks the directory on the IO
 * dispatcher in the given scope and adds up the lengths of its files.
 */
package app.state

import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class CacheController(private val dir: File, scope: CoroutineScope) {
    data class CacheState(val size: Long? = null)

    private val stateFlow = MutableStateFlow(CacheState())

    val state: StateFlow<CacheState> = stateFlow.asStateFlow()

    init {
        scope.launch(Dispatchers.IO) {
            stateFlow.value = CacheState(dir.walkBottomUp().filter { it.isFile }.sumOf { it.length() })
        }
    }
}
