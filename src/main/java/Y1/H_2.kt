/* Hand-on: kotlinx.coroutines.flow's read-only view of a state flow (what asStateFlow() returns),
 * under the name its callers use; they build it themselves and read the wrapped flow as a. Most
 * callers name it without a type argument, so it is a view of StateFlow<Any?>. */
package Y1

import kotlinx.coroutines.flow.StateFlow

class H_2(@JvmField val a: StateFlow<Any?>) : StateFlow<Any?> by a
