/*
 * Wraps a callback as a Runnable for APIs that take one (ListAdapter.submitList's commit
 * callback); the code names the caller's site.
 */
package app.ui.common

class CallbackWrapper(val code: Int, private val callback: Runnable) : Runnable {
    override fun run() = callback.run()
}
