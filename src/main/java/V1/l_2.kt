/* Hand-on: kotlinx.coroutines CancellableContinuation, under the name its callers use. */
package V1

typealias l_2 = kotlinx.coroutines.CancellableContinuation<*>
