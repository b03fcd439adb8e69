/*
 * The chat's formatted message items and the message list they were made from, so that an
 * unchanged list is not formatted again; context gives the locale and time format.
 */
package app.state

import android.content.Context
import app.uimodels.MessageItem

class MessageCache(val context: Context) {
    var source: List<*>? = null
    var items: List<MessageItem> = emptyList()
}
