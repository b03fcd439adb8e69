/*
 * What the chat screen shows, as PageBinder kind 7 builds it: the first commit's ChatPresentation,
 * which ChatPanel keeps as its state (kind 7's names for its fields are hand-ons there).
 */
package app.uimodels

typealias ChatUi = tickets.ChatPresentation
