/*
 * A content item whose text is marked-up text (runs) rather than a plain string.
 */
package app.geo

data class Paragraph(
    val text: MarkedText
) : ContentItem
