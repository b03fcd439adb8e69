/*
 * Stand-in for the private state of androidx FragmentManager that the app's copies of its
 * internals read (they name the manager SelectionCallback): the fragment results set while no
 * started listener took them and the listener registered for each key (mResults,
 * mResultListeners; app.fragment.ResultLifecycleObserver mode 0), and the back gesture's
 * transition with the transactions committed and not yet run (mTransitioningOp, mPendingActions,
 * mHandlingTransitioningOp; app.fragment.BackCallbackHandler). It does the library's work on that
 * state: a committed transition waits until executePendingActions runs it, then its commit
 * runnables run; a cancelled back transition leaves the back stack as it was. isLoggingEnabled is
 * the manager's own. Nothing in the app builds one: its fragments go through the real
 * FragmentManager.
 */
package app.fragment

import android.os.Bundle
import androidx.fragment.app.FragmentManager
import java.util.concurrent.CopyOnWriteArrayList

class FragmentManagerState {
    val results: MutableMap<String, Bundle> = HashMap()
    val pendingResults: MutableMap<String, Any> = HashMap()

    // The back stack's transactions, the one a back gesture is popping, the transactions committed
    // and waiting to run, whether they run to finish a cancelled transition, and the listeners of
    // back stack changes.
    val backStack = ArrayList<BackStackTransition>()
    var transition: BackStackTransition? = null
    val pendingActions = ArrayList<BackStackTransition>()
    var isRestoring = false
    val backStackListeners = CopyOnWriteArrayList<FragmentManager.OnBackStackChangedListener>()

    // Runs the committed transactions in the order they were committed; true if any ran.
    @Suppress("UNUSED_PARAMETER")
    fun executePendingActions(allowStateLoss: Boolean): Boolean {
        if (pendingActions.isEmpty()) return false
        val actions = ArrayList(pendingActions)
        pendingActions.clear()
        for (action in actions) action.execute()
        return true
    }

    // The pop that the gesture started is called off: its transaction stays on the back stack.
    fun finishCancelledTransition() {
        val cancelled = transition ?: return
        if (cancelled !in backStack) backStack.add(cancelled)
    }

    companion object {
        fun isLoggingEnabled(level: Int): Boolean = FragmentManager.isLoggingEnabled(level)
    }
}

/**
 * A back stack transaction (the library's BackStackRecord) as far as a cancelled back gesture uses
 * it: committed once, queued on its manager, and its commit runnables run when it has run.
 */
class BackStackTransition(val manager: FragmentManagerState) {
    var committed = false
    var index = -1
    var commitRunnables: ArrayList<Runnable>? = null

    // Forgets the earlier commit (its place in the back stack) so that it can be committed again.
    fun resetState() {
        index = -1
    }

    // Queues the transaction on its manager; the index is its place in the back stack.
    @Suppress("UNUSED_PARAMETER")
    fun commitInternal(allowStateLoss: Boolean, cancelled: Boolean): Int {
        check(!committed) { "commit already called" }
        committed = true
        index = manager.backStack.indexOf(this)
        manager.pendingActions.add(this)
        return index
    }

    fun execute() {
        commitRunnables?.let { runnables ->
            commitRunnables = null
            for (runnable in runnables) runnable.run()
        }
    }
}
