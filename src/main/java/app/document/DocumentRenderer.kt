/*
 * Renders a legal or help document as a page; ActionReference kind 13 ("readFont") reads the
 * embedded font resource through the renderer's context, for the page's inline style.
 */
package app.document

import android.content.Context

interface DocumentRenderer {
    val context: Context
}
