/*
 * Converts a jsoup element tree into a flat list of Section blocks such as paragraphs, headings,
 * lists and attention notes. parseBlocks walks child nodes by index, recursing into container tags
 * and sending inline content to parseRichText. parseRichText fills a shared StringBuilder through
 * collectText and closes the current unmarked run whenever a .preorder-label element appears. List
 * items go through parseListItems or parseListStrings, and cleanLabel strips trailing punctuation
 * from their text. flushText is a separate helper that turns a caller's buffer into a TextBlock
 * and resets both the buffer and the marked flag.
 */
package app.hotel.cache

import app.geo.Attention
import app.geo.BulletList
import app.geo.Heading
import app.geo.MarkedText
import app.geo.Paragraph
import app.geo.Run
import app.geo.ContentItem
import app.geo.Section
import app.geo.TextBlock
import kotlin.jvm.internal.Ref
import org.jsoup.nodes.Element
import org.jsoup.nodes.Node
import org.jsoup.nodes.TextNode

/**
 * Builds content blocks from HTML elements.
 */
object HtmlContentParser {

    /** Adds the whitespace-collapsed buffer text as a block (if any), then resets the buffer and the flag. */
    fun flushText(builder: StringBuilder, blocks: MutableList<ContentItem>, marked: Ref.BooleanRef) {
        // Runs of spaces, tabs, CR and LF collapse to a single space before trimming, so "  a\n  b
        // " becomes "a b". A blank buffer adds nothing.
        val text = WHITESPACE.replace(builder.toString(), " ").trim()
        if (text.isNotEmpty()) blocks.add(TextBlock(text, marked.element))
        // The buffer and flag are reset even when no block was added, so the next block always
        // starts empty and unmarked.
        builder.setLength(0)
        marked.element = false
    }

    /** Block-level content of the child nodes; container elements are flattened recursively. */
    fun parseBlocks(element: Element): List<ContentItem> = buildList<ContentItem> {
        val nodes = element.childNodes()
        var index = 0
        // The loop uses an explicit index because an h3 can consume the list that follows it, and
        // the index must then jump past that list.
        while (index < nodes.size) {
            val node = nodes[index]
            val el = node as? Element
            if (el == null) {
                // Text and other non-element nodes become a Paragraph only when parseRichText
                // returns non-empty runs.
                parseRichText(node, false)?.let { add(Paragraph(it)) }
                index += 1
                continue
            }
            when (el.normalName()) {
                "article", "section", "div", "main" -> {
                    // Container tags add no block of their own; their children's blocks are
                    // spliced in at this position.
                    addAll(parseBlocks(el))
                    index += 1
                }

                "p" -> {
                    val label = el.selectFirst(".attention-label")?.trimmedText()
                    // A paragraph becomes an Attention only when its entire text equals the
                    // label's text. Any extra text makes it an ordinary Paragraph.
                    if (label != null && label == el.trimmedText()) {
                        add(Attention(label))
                    } else {
                        parseRichText(el, false)?.let { add(Paragraph(it)) }
                    }
                    index += 1
                }

                "h1", "h2", "h4", "h5", "h6" -> {
                    el.trimmedText()?.let { add(Heading(it)) }
                    index += 1
                }

                "h3" -> {
                    val title = el.trimmedText()
                    if (title == null) {
                        index += 1
                        continue
                    }
                    // A list right after the heading (blank text skipped) becomes the heading's items.
                    val nextIndex = (index + 1 until nodes.size).firstOrNull {
                        val next = nodes[it]
                        next is Element || (next is TextNode && !next.isBlank)
                    }
                    val nextList = nextIndex?.let { nodes[it] as? Element }
                        ?.takeIf { it.normalName() in LIST_TAGS }
                    val items = nextList?.let { parseListItems(it) } ?: emptyList()
                    // For example, [h3 "Rules", blank text, ul] gives nextIndex = index + 2 and
                    // moves index to index + 3. If that ul has no li items, only the Heading is
                    // added, but the ul is still consumed.
                    if (nextIndex == null || nextList == null) {
                        add(Heading(title))
                        index += 1
                    } else {
                        index = nextIndex + 1
                        if (items.isEmpty()) add(Heading(title))
                        else add(Section(title, items))
                    }
                }

                "ul", "ol" -> {
                    val items = parseListItems(el)
                    if (items.isNotEmpty()) add(BulletList(items))
                    index += 1
                }

                "br" -> index += 1

                else -> {
                    // Any other element, such as a span or table, is read as inline rich text in
                    // one Paragraph.
                    parseRichText(node, false)?.let { add(Paragraph(it)) }
                    index += 1
                }
            }
        }
    }

    /**
     * Returns null for empty or whitespace-only text, so callers skip blank headings and labels.
     */
    private fun Element.trimmedText(): String? = text().trim().takeIf { it.isNotEmpty() }

    /** `<ul>/<ol>` children as marked-text items. */
    fun parseListItems(element: Element): ArrayList<MarkedText> {
        // Only direct li children are read. Nested lists inside an li flatten into that item's
        // runs, and trimEnd = true passes the item's tail through cleanLabel.
        return element.children().filter { it.normalName() == "li" }.mapNotNullTo(ArrayList()) { parseRichText(it, true) }
    }

    /** All `<li>` descendants as plain strings. */
    fun parseListStrings(element: Element): ArrayList<String> {
        // select matches every li descendant, and text() includes nested content, so a nested
        // item's text appears both inside its parent's string and as its own entry.
        return element.select("li").mapNotNullTo(ArrayList()) { cleanLabel(it.trimmedText() ?: return@mapNotNullTo null, true) }
    }

    /** Text runs of [node]; a `.preorder-label` becomes a marked run. */
    fun parseRichText(node: Node, trimEnd: Boolean): MarkedText? {
        val buffer = StringBuilder()
        val runs = ArrayList<Run>()

        collectText(buffer, runs, node)
        // Text left in the buffer after the last label becomes a final unmarked run.
        if (buffer.isNotEmpty()) runs.add(Run(buffer.toString(), false))
        buffer.setLength(0)
        if (runs.isEmpty()) return null
        // Only unmarked runs are trimmed at the edges; marked label runs were already trimmed in
        // collectText.
        if (!runs[0].isMark) runs[0] = runs[0].copy(text = runs[0].text.trimStart())
        val lastIndex = runs.lastIndex
        if (!runs[lastIndex].isMark) {
            runs[lastIndex] = runs[lastIndex].copy(
                text = if (trimEnd) cleanLabel(runs.last().text, false) else runs.last().text.trimEnd(),
            )
        }
        // Runs that became empty after trimming are dropped, so a node holding only whitespace
        // yields null.
        val nonEmpty = runs.filter { it.text.isNotEmpty() }
        return if (nonEmpty.isEmpty()) null else MarkedText(ArrayList(nonEmpty))
    }

    private val UNITS = setOf("шт", "мин", "чел", "руб", "др", "т.д", "т.п", "см", "кв", "г", "м")

    fun cleanLabel(text: String, fromStart: Boolean): String {
        // Examples: "Towels;" gives "Towels", and "Open daily." gives "Open daily". For "5 м.",
        // the last word "м" is in UNITS, so the result keeps its dot as "5 м.".
        var label = (if (fromStart) text.trim() else text.trimEnd()).trimEnd(';')
        if (!label.endsWith('.')) return label
        label = label.dropLast(1)
        // Keep the dot of a trailing unit abbreviation.
        val lastWord = label.substringAfterLast(' ').lowercase()
        if (lastWord in UNITS) return label + "."
        return label
    }

    /** The trimmed `src` of the first `<img src>` inside the element (null when missing/blank). */
    fun imageSource(element: Element): String? =
        element.selectFirst("img[src]")?.attr("src")?.trim()?.takeIf { it.isNotEmpty() }

    fun collectText(builder: StringBuilder, runs: ArrayList<Run>, node: Node) {
        when (node) {
            is TextNode -> builder.append(WHITESPACE.replace(node.wholeText, " "))
            is Element -> when {
                // Pending buffered text is emitted as an unmarked run first, so runs keep document
                // order. The label's own children are not recursed.
                node.hasClass("preorder-label") -> {
                    if (builder.isNotEmpty()) runs.add(Run(builder.toString(), false))
                    builder.setLength(0)
                    // A leading ₽ sign and any whitespace after it are removed, so "₽ 500" becomes
                    // the marked run "500".
                    val label = node.trimmedText()?.replaceFirst(Regex("^₽\\s*"), "")
                    if (!label.isNullOrBlank()) runs.add(Run(label, true))
                }
                // A br inside inline content becomes one space, so text on both sides stays
                // separated.
                node.normalName() == "br" -> builder.append(' ')
                else -> node.childNodes().forEach { collectText(builder, runs, it) }
            }
            else -> node.childNodes().forEach { collectText(builder, runs, it) }
        }
    }

    /**
     * Only ASCII whitespace is matched; a non-breaking space is left in the text.
     */
    private val WHITESPACE = Regex("[ \\t\\r\\n]+")
    private val BLOCK_TAGS = setOf("p", "ul", "ol", "li", "div", "h1", "h2", "h3", "h4", "h5", "h6", "br")
    private val LIST_TAGS = setOf("ul", "ol")
}
