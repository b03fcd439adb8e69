/* Hand-on: kotlinx.coroutines.flow's distinctUntilChanged, under the names its callers use. */
package app.state

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged

object FlowBuilders {

    /** flow.distinctUntilChanged(); a caller names it flowOf. */
    @JvmStatic
    fun <T> flowOf(flow: Flow<T>): Flow<T> = flow.distinctUntilChanged()

    /** flow.distinctUntilChanged(). */
    @JvmStatic
    fun <T> distinct(flow: Flow<T>): Flow<T> = flow.distinctUntilChanged()
}
