/*
 * Handles a cancelled back gesture: for type 0 it treats the target as a SelectionCallback and
 * unwinds that manager's in-flight transition. It queues a ManagerAction to run on commit, commits
 * the transition, runs pending actions with isRestoring set, and finishes the cancelled
 * transition.
 */
package app.fragment

import android.util.Log
import java.util.ArrayList
import java.util.concurrent.CopyOnWriteArrayList
import app.fragment.FragmentManagerState as SelectionCallback
import kotlin.jvm.internal.FunctionReferenceImpl

class BackCallbackHandler(val type: Int, val target: Any?) {
    var fragmentCallback: FunctionReferenceImpl? = null
    var enabled: Boolean = false
    val listeners: CopyOnWriteArrayList<Any> = CopyOnWriteArrayList()

    fun handleBackCancelled() {
        // Only type 0 has a manager as its target; every other type returns at once.
        if (type != 0) return
        val fm = target as SelectionCallback
        if (SelectionCallback.isLoggingEnabled(3)) {
            Log.d(
                "FragmentManager",
                "handleOnBackCancelled. PREDICTIVE_BACK = ${true} fragment manager $fm"
            )
        }
        if (SelectionCallback.isLoggingEnabled(3)) {
            Log.d("FragmentManager", "cancelBackStackTransition for transition ${fm.transition}")
        }
        fm.transition?.let { hy ->
            hy.committed = false
            hy.resetState()
            // let the manager run its follow-up work once the cancelled transition commits
            val pending = fm.transition!!
            val onCommit = ManagerAction(0, fm)
            if (pending.commitRunnables == null) {
                pending.commitRunnables = ArrayList()
            }
            pending.commitRunnables!!.add(onCommit)
            fm.transition!!.commitInternal(false, true)
            // isRestoring is true only while pending actions run and the cancelled transition
            // finishes, then returns to false.
            fm.isRestoring = true
            fm.executePendingActions(true)
            fm.finishCancelledTransition()
            fm.isRestoring = false
            // With the transition cleared, a repeated cancel finds none and does nothing.
            fm.transition = null
        }
    }

    fun onBackStarted() {
    }
}
