/*
 * The views of a cart row (DetailAdapter kind 1), in the order and with the types that the adapter
 * finds them in the row layout: the row itself, its actions with their header, the modifiers text,
 * the badge, the chosen options with the add button, the extra line (label, value, row, icon), the
 * hint, footer and header rows, the note, the photo, the comment button and header, the subtitle,
 * the comment input with its container and state, the two buttons, and the title with its
 * container and the price.
 */
package app.ui.binding

import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

class DetailRowBinding(
    val root: LinearLayout,
    val actions: LinearLayout,
    val actionsHeader: TextView,
    val detailsText: TextView,
    val badge: LinearLayout,
    val options: LinearLayout,
    val addOptionButton: Button,
    val extraLabel: TextView,
    val extraValue: TextView,
    val extraRow: LinearLayout,
    val extraIcon: ImageView,
    val hintText: TextView,
    val footerRow: LinearLayout,
    val headerRow: LinearLayout,
    val note: TextView,
    val photo: ImageView,
    val commentButton: Button,
    val commentHeader: TextView,
    val subtitle: TextView,
    val input: EditText,
    val inputContainer: LinearLayout,
    val inputState: TextView,
    val primaryButton: Button,
    val secondaryButton: Button,
    val title: TextView,
    val titleContainer: LinearLayout,
    val price: TextView,
) {
    // The views under the names DetailRowHolder gives them: the badge with its text, the old price
    // struck through, the expandable note with its row and arrow, the side column that stacks
    // under the row on narrow screens, and the comment input.
    val badgeView: LinearLayout get() = badge
    val titleText: TextView get() = hintText
    val strikeText: TextView get() = extraValue
    val detailText: TextView get() = note
    val rowLayout: LinearLayout get() = headerRow
    val sideColumn: LinearLayout get() = footerRow
    val arrowView: ImageView get() = extraIcon
    val inputField: EditText get() = input
}
