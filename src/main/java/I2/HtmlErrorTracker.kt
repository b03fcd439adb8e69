/* Hand-on: org.jsoup.Jsoup parse(html, baseUri), under the name its callers use. */
package I2

import org.jsoup.Jsoup
import org.jsoup.nodes.Document

object HtmlErrorTracker {
    /** Hands on to Jsoup.parse(html, baseUri). */
    @JvmStatic
    fun parse(html: String, baseUri: String): Document = Jsoup.parse(html, baseUri)
}
