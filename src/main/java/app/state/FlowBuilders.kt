/* Hand-on: kotlinx.coroutines.flow's distinctUntilChanged and asStateFlow, under the names its callers use. */
package app.state

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged

object FlowBuilders {

    /** flow.distinctUntilChanged(); a caller names it flowOf. */
    @JvmStatic
    fun <T> flowOf(flow: Flow<T>): Flow<T> = flow.distinctUntilChanged()

    /** flow.distinctUntilChanged(). */
    @JvmStatic
    fun <T> distinct(flow: Flow<T>): Flow<T> = flow.distinctUntilChanged()

    /** flow.asStateFlow(): the read-only view of a mutable state flow. */
    @JvmStatic
    fun <T> toFlow(flow: MutableStateFlow<T>): StateFlow<T> = flow.asStateFlow()
}
