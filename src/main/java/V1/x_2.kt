/* Hand-on: kotlinx.coroutines CoroutineDispatcher, under the name its callers use. */
package V1

typealias x_2 = kotlinx.coroutines.CoroutineDispatcher
