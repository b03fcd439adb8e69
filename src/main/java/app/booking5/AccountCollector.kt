/*
 * The screen event handler under the name the support requests' collector (collectWatchlist) uses.
 */
package app.booking5

typealias AccountCollector = ScreenEventHandler
