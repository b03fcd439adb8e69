/*
 * The two actions a load-state block offers (StateViews.bindLoadState): try the load again, and
 * contact support when it keeps failing.
 */
package app.booking5

fun interface RetryAction {
    fun retry()
}

fun interface SupportAction {
    fun openSupport()
}
