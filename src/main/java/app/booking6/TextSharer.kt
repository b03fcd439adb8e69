/*
 * The launcher that shares text through a chooser (MapLauncher.shareText), under the name the
 * share branch of ClickDispatcher2 casts its binding's sharer to.
 */
package app.booking6

typealias TextSharer = MapLauncher
