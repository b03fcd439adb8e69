/*
 * The views of the room-problem (order) screen: progress, the options list and its header, the
 * empty/login/wait/error/done states, the comment field and the submit button in a scroll view.
 */
package app.bindings

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ScrollView
import android.widget.TextView

class OrderBinding(
    val scroll: ScrollView,
    val progress: View,
    val optionsHeader: View,
    val optionList: ViewGroup,
    val emptyText: TextView,
    val emptyImage: View,
    val loginView: View,
    val waitText: TextView,
    val waitImage: View,
    val errorText: TextView,
    val commentInput: EditText,
    val submitButton: Button,
    val doneImage: View,
    val doneText: View,
)
