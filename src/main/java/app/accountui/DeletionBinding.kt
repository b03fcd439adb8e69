/*
 * The views of the account-deletion screen: intro, content with reservations, losses, note and
 * request, the buttons, progress, the error block and the pending-request section.
 */
package app.accountui

import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

class DeletionBinding(
    val intro: View,
    val content: View,
    val progress: View,
    val error: Any,
    val pendingSection: View,
    val pendingRequest: TextView,
    val pendingStatus: TextView,
    val reservationSection: View,
    val reservationList: LinearLayout,
    val lossList: View,
    val requestText: TextView,
    val note: TextView,
    val confirmButton: Button,
    val cancelButton: Button,
)
