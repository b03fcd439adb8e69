/*
 * The side menu's signed-in header views that later binds update: the name/phone column, and the
 * profile, balance and messages items.
 */
package app.widgets

import android.widget.LinearLayout
import android.widget.TextView
import app.kinds.ViewSlots

class ProfileHeader(
    val column: LinearLayout,
    val name: TextView,
    val phone: TextView,
    val profileItem: ViewSlots,
    val balanceItem: ViewSlots,
    val messagesItem: ViewSlots,
)
