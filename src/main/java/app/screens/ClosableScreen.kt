/*
 * A screen that its close button dismisses (ActionReference kind 4, "close").
 */
package app.screens

fun interface ClosableScreen {
    fun close()
}
