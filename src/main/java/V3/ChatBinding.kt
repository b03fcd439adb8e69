/*
 * The views of the web chat frame (layout screen_chat), in the order FunctionReferenceDispatcher
 * finds them, under the names WebChatController reads: the frame itself, the chat panel, the
 * open-in-browser and back buttons, the host the WebView goes into, the loading body, the error
 * view, the progress, the close/retry button and the title.
 */
package V3

import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

class ChatBinding(
    val root: FrameLayout,
    val webChatPanel: FrameLayout,
    val webChatBrowser: ImageButton,
    val actionLayout: ImageButton,
    val webChatContent: FrameLayout,
    val webChatBody: LinearLayout,
    val webChatError: LinearLayout,
    val webChatProgress: ProgressBar,
    val refreshLayout: Button,
    val titleText: TextView,
)
