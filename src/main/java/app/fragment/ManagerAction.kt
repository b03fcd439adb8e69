/*
 * The work a fragment manager runs once a transaction has committed (BackCallbackHandler queues
 * kind 0 on a cancelled back transition): kind 0 tells the manager's back stack listeners that the
 * back stack change was cancelled.
 */
package app.fragment

import app.fragment.FragmentManagerState as SelectionCallback

class ManagerAction(val kind: Int, val target: Any) : Runnable {
    override fun run() {
        val fm = target as SelectionCallback
        for (listener in fm.backStackListeners) listener.onBackStackChangeCancelled()
    }
}
