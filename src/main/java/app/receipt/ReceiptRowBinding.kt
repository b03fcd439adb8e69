/*
 * The views of a fiscal receipt row of the billing list, as DetailAdapter finds them in its layout:
 * the row, the receipt's icon, its second line, its state and its first line; kind is the binding's
 * role number that the adapter passes (2, the billing list's receipt row).
 */
package app.receipt

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

class ReceiptRowBinding(
    val root: LinearLayout,
    val source: ImageView,
    val secondary: TextView,
    val state: TextView,
    val extra: TextView,
    val kind: Int,
)
