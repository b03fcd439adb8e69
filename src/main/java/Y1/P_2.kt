/* Hand-on: kotlinx.coroutines.flow SharedFlow, under the name its callers use. */
package Y1

typealias P_2 = kotlinx.coroutines.flow.SharedFlow<*>
