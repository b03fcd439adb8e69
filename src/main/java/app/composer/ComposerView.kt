/*
 * A message composer (text field, photo count and send button); bind(null) hides it.
 */
package app.composer

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import app.presenters.ComposerUi

/**
 * Copies a ComposerUi into the composer's views on each bind, so while busy the field and send
 * button are disabled.
 */
class ComposerView(val root: View, val input: EditText, val photos: TextView, val send: Button, val error: TextView) {
    fun bind(ui: ComposerUi?) {
        root.visibility = if (ui == null) View.GONE else View.VISIBLE
        if (ui == null) return
        // Text is set only when it differs, so a bind that echoes the user's typing leaves the
        // edit in place.
        if (input.text.toString() != ui.text) input.setText(ui.text)
        input.hint = ui.placeholder
        input.contentDescription = ui.hint
        input.isEnabled = !ui.busy
        photos.text = if (ui.photos > 0) ui.photos.toString() else null
        photos.visibility = if (ui.photos > 0) View.VISIBLE else View.GONE
        // Send needs something to send: blank text with 0 photos stays disabled, while empty text
        // with 2 photos enables it.
        send.isEnabled = !ui.busy && (ui.text.isNotBlank() || ui.photos > 0)
        error.text = ui.error
        error.visibility = if (ui.error == null) View.GONE else View.VISIBLE
    }
}
