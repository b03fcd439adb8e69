/* Hand-on: the CoroutineScope that androidx lifecycle's viewModelScope returns, under the name its callers use. */
package Q

typealias a_2 = kotlinx.coroutines.CoroutineScope
