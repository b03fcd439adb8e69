/*
 * Renders a page into its view. ActionReference kind 7 runs render() and returns its result; kind
 * 8 reads the embedded font resource through the renderer's context.
 */
package app.render

import android.content.Context

interface PageRenderer {
    val context: Context

    fun render(): Any?
}
