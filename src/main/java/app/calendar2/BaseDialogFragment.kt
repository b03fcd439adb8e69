/*
 * Base of the app's inset-panel dialogs (booking, metro, input): an androidx DialogFragment whose
 * subclasses build their content in the two-argument onCreateView and call applyStyle from
 * onCreate. They lay out the dialog window themselves in onStart (transparent background, bottom
 * gravity, own size), so applyStyle drops the dialog's title.
 */
package app.calendar2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment

abstract class BaseDialogFragment : DialogFragment() {
    open fun onCreateView(inflater: LayoutInflater, container: ViewGroup?): View? = null

    final override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        onCreateView(inflater, container)

    fun applyStyle() {
        setStyle(STYLE_NO_TITLE, 0)
    }

    /**
     * Keeps the dialog's content out of screenshots and the recent-apps preview while it is in the
     * foreground (the access-key input calls it once its activity exists).
     */
    /**
     * Closes the dialog the way the flags say: allowing state loss (after onSaveInstanceState),
     * at once (dismissNow), or through the fragment manager's next transaction (dismiss).
     * fromOnDismiss is for a dismissal the dialog itself already reported; it closes the same way.
     */
    fun dismissWith(allowStateLoss: Boolean, fromOnDismiss: Boolean, immediate: Boolean) {
        when {
            allowStateLoss -> dismissAllowingStateLoss()
            immediate -> dismissNow()
            else -> dismiss()
        }
    }

    // The same close under the name the prompt sheet (VerifyDialogFragment) calls.
    fun closeWith(allowStateLoss: Boolean, fromOnDismiss: Boolean, immediate: Boolean) =
        dismissWith(allowStateLoss, fromOnDismiss, immediate)

    // What the prompt sheet reads on cancel: the activity that holds the shared view model, whether
    // the dialog is still attached with its state unsaved, and the fragment manager it was shown in
    // (back goes to the entry before it when that manager has one).
    fun viewModelOwner() = requireActivity()
    fun isReady(): Boolean = isAdded && !isStateSaved
    fun navigator(): androidx.fragment.app.FragmentManager = parentFragmentManager
    fun androidx.fragment.app.FragmentManager.canGoBack(): Boolean = backStackEntryCount > 0
    fun popBackStack() = parentFragmentManager.popBackStack()

    fun startPrivacyForeground() {
        dialog?.window?.addFlags(android.view.WindowManager.LayoutParams.FLAG_SECURE)
    }
}
