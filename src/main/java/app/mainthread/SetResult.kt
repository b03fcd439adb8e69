/*
 * The TaskCompletionSource's completion under the name its callers use
 * (ResultLifecycleObserver mode 1): the waiting continuation resumes with the raw result given.
 */
package app.mainthread

fun <T> TaskCompletionSource<T>.setResult(value: Any?) = TaskResults.setResult(this, value)
