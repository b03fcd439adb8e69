/* Hand-on: kotlinx.coroutines CoroutineScope, under the name its callers use. */
package V1

typealias CoroutineScope = kotlinx.coroutines.CoroutineScope
