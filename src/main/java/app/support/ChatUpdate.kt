/*
 * A change of the support chat (EventForwarder kind 1): the chat controller's state, which the
 * chat screen draws again on.
 */
package app.support

typealias ChatUpdate = support.SupportChatState
