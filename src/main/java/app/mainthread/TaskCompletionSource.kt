/* Hand-on: kotlinx.coroutines' CancellableContinuation (a suspended caller waiting for its result), under the name its callers use. */
package app.mainthread

typealias TaskCompletionSource<T> = kotlinx.coroutines.CancellableContinuation<T>
