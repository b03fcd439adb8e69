/* Hand-on: the block that kotlinx.coroutines' awaitClose runs, under the name its callers use. */
package E3

typealias DispatchTask = () -> Unit
