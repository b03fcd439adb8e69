/*
 * The kotlinx.coroutines.CancellableContinuation's completion under the name its callers use
 * (ResultLifecycleObserver mode 1): the waiting continuation resumes with the raw result given.
 */
package app.mainthread

fun <T> kotlinx.coroutines.CancellableContinuation<T>.setResult(value: Any?) = TaskResults.setResult(this, value)
