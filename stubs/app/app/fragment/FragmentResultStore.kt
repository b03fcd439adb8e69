/*
 * Stand-in for androidx FragmentManager's fragment-result bookkeeping, which the library keeps
 * private (mResults, mResultListeners), for app.fragment.ResultLifecycleObserver's mode 0 (the
 * lifecycle observer that the manager's setFragmentResultListener registers): the results set while
 * no started listener took them, and the listener registered for each key. isLoggingEnabled is
 * the manager's own. Nothing in the app builds one: its fragments post and listen through the real
 * FragmentManager.
 */
package app.fragment

import android.os.Bundle
import androidx.fragment.app.FragmentManager

class FragmentResultStore {
    val results: MutableMap<String, Bundle> = HashMap()
    val pendingResults: MutableMap<String, Any> = HashMap()

    companion object {
        fun isLoggingEnabled(level: Int): Boolean = FragmentManager.isLoggingEnabled(level)
    }
}
