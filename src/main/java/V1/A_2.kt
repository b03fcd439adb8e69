/* Hand-on: kotlinx.coroutines CoroutineStart, under the name its callers use. */
package V1

typealias A_2 = kotlinx.coroutines.CoroutineStart
