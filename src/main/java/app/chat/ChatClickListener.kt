/*
 * Routes a click to one WebChatController action by code: 0 back, 1 open currentUrl, 2 toggle
 * expansion, anything else close.
 */
package app.chat

import android.view.View

class ChatClickListener(private val webChat: WebChatController, private val action: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (action) {
            0 -> webChat.onBackClick()
            1 -> webChat.onOpenUrl.invoke(webChat.currentUrl)
            2 -> webChat.setExpanded(!webChat.isExpanded)
            else -> webChat.onCloseClick()
        }
    }
}
