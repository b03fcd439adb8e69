/*
 * A chat message as the chat list shows it, as PageBinder kind 7 names it: the first commit's
 * ChatRow, which MessageAdapter2 (ChatPanel's list) binds.
 */
package app.uimodels

typealias MessageItem = tickets.ChatRow
