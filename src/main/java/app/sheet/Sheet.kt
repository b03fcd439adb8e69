/*
 * The bottom sheet open over the screen, as Page.sheet holds it (a reservation's PanelSheet, a
 * duration pick); StateCoroutine only asks whether one is open.
 */
package app.sheet

typealias Sheet = Any
