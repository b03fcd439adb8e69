/* Hand-on: kotlinx.coroutines CoroutineScope, under the name its callers use. */
package V1

typealias z_2 = kotlinx.coroutines.CoroutineScope
