/*
 * Pairs a before value with a support chat history.
 */
package support

import app.support.SupportChatHistory

data class EarlierPage(val before: Long, val history: SupportChatHistory)
