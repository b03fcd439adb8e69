/*
 * The callback a result registered under a key is handed to (ActivityResultLifecycleObserver):
 * the value its contract parsed, or a result stored for the key before the callback registered.
 */
package app.result

fun interface ResultCallback {
    fun onResult(result: Any?)
}
