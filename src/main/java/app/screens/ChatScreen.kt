/*
 * The chat screen as PageBinder kind 7, TicketAction 0, ChatScrollListener and DialogCallbacks 7
 * name it: the first commit's ChatPanel (app.chat), which holds the members they read.
 */
package app.screens

typealias ChatScreen = app.chat.ChatPanel
