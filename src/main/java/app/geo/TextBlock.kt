/*
 * A content item of plain text collected from HTML, with a flag for text that was marked
 * (HtmlContentParser.flushText builds it from its buffer and the marked flag).
 */
package app.geo

data class TextBlock(
    val text: String,
    val isMarked: Boolean
) : ContentItem
