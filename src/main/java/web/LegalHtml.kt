/*
 * buildLegalHtml: a legal document's page as one HTML string, built by HtmlPageBuilder.renderPage
 * from the fetched text, its font and the palette. renderPage resolves the page's links itself
 * and ContentLoader sets the text zoom from the font scale, so pageUrl, documentLinks and
 * fontScale add nothing here.
 */
package web

import app.document.HtmlPageBuilder
import app.document.ThemeColors
import common.DocumentType

internal fun buildLegalHtml(
    document: DocumentType,
    text: DocumentText,
    palette: ThemeColors,
    fontScale: Float,
    pageUrl: String,
    documentLinks: Set<String>,
): String = HtmlPageBuilder.renderPage(text.page, text.fontData, palette)
