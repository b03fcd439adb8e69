/*
 * A key row's button: code 0 removes the key (through the screen's row action), code 1 copies its
 * code to the clipboard.
 */
package app.accountui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import app.bindings.ScreenHolder
import app.present.KeyRow

class KeyAction(val screen: ScreenHolder, val key: KeyRow, val code: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (code) {
            0 -> screen.onAction?.invoke(0, key)
            1 -> {
                val clipboard = view.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                clipboard.setPrimaryClip(ClipData.newPlainText(key.code, key.code))
            }
        }
    }
}
