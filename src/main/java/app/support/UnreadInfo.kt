package app.support

/** Two unread flags of the support area: unread ticket answers and unread chat messages. */
data class UnreadInfo(val tickets: Boolean, val chat: Boolean)
