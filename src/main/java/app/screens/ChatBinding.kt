/*
 * The views of the chat screen: login prompt, progress, list, empty view, notice, retry and action
 * button, the composer with its input, attach and send buttons (each with a progress), and the
 * attachment chips row in its scroll view.
 */
package app.screens

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

class ChatBinding(
    val loginView: View,
    val progress: View,
    val list: View,
    val emptyView: View,
    val notice: TextView,
    val retryView: View,
    val actionButton: TextView,
    val composer: View,
    val input: View,
    val attachButton: View,
    val attachProgress: View,
    val sendButton: View,
    val sendProgress: View,
    val attachmentScroll: View,
    val attachmentRow: ViewGroup,
)
