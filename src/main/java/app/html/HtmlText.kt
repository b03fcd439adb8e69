/*
 * Plain-text lines from HTML: the block-level tags that start and end a line, and flushLine, which
 * moves the text gathered so far into the finished lines. MessagingHelper's jsoup visitor role
 * calls both while it walks the nodes; a list item's line gets a bullet.
 */
package app.html

import kotlin.jvm.internal.Ref

object HtmlText {
    /** Tags whose start and end break the text into a new line. */
    val blockTags: Set<String> = setOf(
        "p", "div", "br", "li", "ul", "ol", "h1", "h2", "h3", "h4", "h5", "h6",
        "tr", "table", "blockquote", "pre", "section", "article", "header", "footer",
    )

    /** Adds the trimmed pending text as a line (with a bullet inside a list item) and clears it. */
    fun flushLine(text: StringBuilder, lines: MutableList<String>, inListItem: Ref.BooleanRef) {
        val line = text.toString().trim()
        if (line.isNotEmpty()) lines.add(if (inListItem.element) "\u2022 $line" else line)
        text.setLength(0)
    }
}
