/* Hand-on: kotlinx.coroutines.flow MutableStateFlow, under the name its callers use. */
package app.state

typealias MutableStateFlow<T> = kotlinx.coroutines.flow.MutableStateFlow<T>
