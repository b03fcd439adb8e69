/*
 * Hand-on: org.jsoup.parser.HtmlTreeBuilder, under the name its callers use, with its
 * parseFragment under the name O. The builder's own parseFragment is not public, so O goes through
 * the parser that was built over this builder, which calls it.
 */
package I2

import java.io.Reader
import org.jsoup.nodes.Element
import org.jsoup.nodes.Node
import org.jsoup.parser.HtmlTreeBuilder
import org.jsoup.parser.Parser

class c_2 : HtmlTreeBuilder() {
    /** Parses the fragment read from input in the context of context; parser wraps this builder. */
    fun O(input: Reader, context: Element?, baseUri: String, parser: Parser): List<Node> =
        parser.parseFragmentInput(input.readText(), context, baseUri)
}
