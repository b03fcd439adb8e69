/*
 * What ContentLoader renders: the legal document, its fetched text, the colours and the font
 * scale of the page.
 */
package web

import app.document.ThemeColors
import common.DocumentType

internal data class DocumentTemplate(
    val document: DocumentType,
    val text: DocumentText,
    val palette: ThemeColors,
    val fontScale: Float,
)
