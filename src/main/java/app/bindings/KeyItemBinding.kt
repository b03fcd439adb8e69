/*
 * The views of one key row: code, share button, note, copy button, expiry and remove button.
 */
package app.bindings

import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

class KeyItemBinding(
    val root: LinearLayout,
    val code: TextView,
    val shareButton: Button,
    val note: TextView,
    val copyButton: Button,
    val expiry: TextView,
    val removeButton: Button,
)
