/*
 * Serves as one click listener for two unrelated actions, storing its inputs untyped and choosing
 * behaviour by mode. Each public constructor fixes the mode along with matching argument types, so
 * the casts in onClick hold only for objects built through those constructors. Mode 0 copies a
 * code and gives feedback on its button, while mode 1 disables a control and runs a suspend action
 * in a coroutine scope.
 */
package app.ui

import android.content.Context
import android.view.View
import android.widget.Button
import app.booking2.CodeModel
import app.chat.ChatPanel
import app.chat.actionWithErrorToast
import app.fragment.LayoutAction
import app.ui.binding.ButtonBinding
import app.ui.binding.DialogBinding
import app.util.copyToClipboard
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class CopyClickListener private constructor(
    private val mode: Int,
    private val holder: Any?,
    private val item: Any?,
    private val binding: Any?,
    private val callback: Any?,
) : View.OnClickListener {
    /**
     * Sets mode 0: holder, item, binding and callback are the dialog, its code, its button and the
     * action run after the delay.
     */
    constructor(
        holder: DialogBinding,
        item: CodeModel,
        binding: ButtonBinding,
        callback: LayoutAction,
    ) : this(0, holder, item, binding, callback)

    /**
     * Sets mode 1: binding is the suspend action, item the scope that runs it, holder the control
     * it disables.
     */
    constructor(
        holder: View,
        item: CoroutineScope,
        binding: suspend () -> Unit,
        callback: ChatPanel,
    ) : this(1, holder, item, binding, callback)

    override fun onClick(view: View) {
        when (mode) {
            0 -> {
                val dialogBinding = holder as DialogBinding
                val model = item as CodeModel
                val actionBinding = binding as ButtonBinding
                val action = callback as LayoutAction
                // Passes the code and share text with the toast switched off, because the button's
                // changed text serves as the feedback.
                copyToClipboard(
                    dialogBinding.context as Context,
                    model.code,
                    model.shareText,
                    showToast = false,
                    labelResId = 2131690190,
                )
                (actionBinding.button as Button).apply {
                    setText(2131690190)
                    // Removing before posting means repeated taps restart one 2-second timer
                    // rather than queuing several runs of the action.
                    removeCallbacks(action)
                    postDelayed(action, 2_000L)
                }
            }

            else -> {
                val control = holder as View
                // Disabled before the coroutine starts, so further taps have no effect while the
                // action is in flight.
                control.isEnabled = false
                val scope = item as CoroutineScope
                // A function type cannot be checked at runtime, so this cast relies on the second
                // constructor's signature.
                @Suppress("UNCHECKED_CAST")
                val copyFunction = binding as suspend () -> Unit
                val restoreAction = callback as ChatPanel
                scope.launch {
                    restoreAction.actionWithErrorToast(copyFunction, control)
                }
            }
        }
    }
}
