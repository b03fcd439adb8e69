/*
 * The share choices of a row (kind 2: a key row): share the text through the system chooser or
 * copy it. show opens the choices anchored to the row.
 */
package app.menus

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.widget.PopupMenu
import app.bindings.KeyItemBinding
import place.psycho.prototype.R

class ShareMenu(val kind: Int, val item: KeyItemBinding) {
    fun show(text: String) {
        val anchor = item.shareButton
        val menu = PopupMenu(anchor.context, anchor)
        menu.menu.add(0, 0, 0, android.R.string.copy)
        menu.menu.add(0, 1, 1, R.string.share_chooser_title)
        menu.setOnMenuItemClickListener { choice ->
            val context = anchor.context
            if (choice.itemId == 0) {
                val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                clipboard.setPrimaryClip(ClipData.newPlainText(text, text))
            } else {
                val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
                context.startActivity(Intent.createChooser(send, context.getString(R.string.share_chooser_title)))
            }
            true
        }
        menu.show()
    }
}
