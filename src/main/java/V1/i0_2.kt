/* Hand-on: kotlinx.coroutines CompletionHandler (the (Throwable?) -> Unit a Job calls on
 * completion), under the name its callers use. */
package V1

typealias i0_2 = kotlinx.coroutines.CompletionHandler
