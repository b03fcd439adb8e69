/*
 * Dismiss callbacks of account and chat dialogs, by kind: 7 forgets the chat screen's error dialog
 * so the next failure can open a new one.
 */
package app.accountui

import android.content.DialogInterface
import app.screens.ChatScreen

class DialogCallbacks(val kind: Int, val target: Any?) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface) {
        when (kind) {
            7 -> (target as ChatScreen).errorDialog = null
        }
    }
}
