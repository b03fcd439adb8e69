/*
 * A legal document's fetched page and the font it is drawn in (base64, as the controller's
 * lazyValue, ActionReference kind 13, reads it).
 */
package web

import app.document.Document

internal data class DocumentText(val page: Document, val fontData: String)
