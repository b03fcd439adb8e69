/* Hand-on: kotlinx.coroutines.flow MutableStateFlow (the library's StateFlowImpl), under the name
 * its callers use. */
package Y1

typealias S_2<T> = kotlinx.coroutines.flow.MutableStateFlow<T>
