/*
 * Something open that a close action ends (ActionReference kind 5, "close").
 */
package app.data

fun interface ClosableHandle {
    fun close()
}
