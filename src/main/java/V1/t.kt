/* Hand-on: kotlinx.coroutines CompletableDeferred, under the name its callers use. */
package V1

typealias t<T> = kotlinx.coroutines.CompletableDeferred<T>
