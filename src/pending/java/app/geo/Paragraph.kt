/*
 * A content item whose text is a Price value rather than a plain string.
 */
package app.geo

data class Paragraph(
    val text: Price
) : ContentItem
