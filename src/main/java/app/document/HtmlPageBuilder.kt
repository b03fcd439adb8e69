/*
 * Turns a fetched document into one self-contained HTML page string. renderPage narrows the parsed
 * body to <main> and strips map widgets, then runs the jsoup Cleaner with the policy allowlist so
 * only listed tags, attributes and link protocols survive. The later edits (fragment links,
 * numbered clauses, tables and term lists) work on the cleaned copy and rely on the id and class
 * attributes the policy keeps on every element. Finally the body is wrapped in a head carrying a
 * Content-Security-Policy, the base64 font and CSS built from the palette colours.
 */
package app.document

import app.coroutine.AppUtils
import java.net.URI
import org.jsoup.Jsoup
import org.jsoup.safety.Cleaner
import org.jsoup.safety.Safelist

/**
 * Wraps a [Document] into a complete, sanitised HTML page: the page body is cleaned
 * against [policy], adjusted for the viewer's CSS and embedded together with the font
 * and the [ThemeColors] colours.
 */
internal object HtmlPageBuilder {
    // Allowlist the [Cleaner] applies to the parsed page.
    @JvmField
    internal val policy: Safelist =
        Safelist()
            .addTags(
                "a",
                "b",
                "blockquote",
                "br",
                "caption",
                "cite",
                "code",
                "col",
                "colgroup",
                "dd",
                "div",
                "dl",
                "dt",
                "em",
                "h1",
                "h2",
                "h3",
                "h4",
                "h5",
                "h6",
                "i",
                "img",
                "li",
                "ol",
                "p",
                "pre",
                "q",
                "small",
                "span",
                "strike",
                "strong",
                "sub",
                "sup",
                "table",
                "tbody",
                "td",
                "tfoot",
                "th",
                "thead",
                "tr",
                "u",
                "ul",
            ).addAttributes("a", "href", "title")
            .addAttributes("blockquote", "cite")
            .addAttributes("col", "span", "width")
            .addAttributes("colgroup", "span", "width")
            .addAttributes("img", "align", "alt", "height", "src", "title", "width")
            .addAttributes("ol", "start", "type")
            .addAttributes("q", "cite")
            .addAttributes("table", "summary", "width")
            .addAttributes("td", "abbr", "axis", "colspan", "rowspan", "width")
            .addAttributes("th", "abbr", "axis", "colspan", "rowspan", "scope", "width")
            .addAttributes("ul", "type")
            .addProtocols("a", "href", "ftp", "http", "https", "mailto")
            .addProtocols("blockquote", "cite", "http", "https")
            .addProtocols("cite", "cite", "http", "https")
            .addProtocols("img", "src", "http", "https")
            .addProtocols("q", "cite", "http", "https")
            // HTML5 semantic tags.
            .addTags(
                "main", "section", "article", "details", "summary", "span",
                "aside", "small", "abbr", "time", "mark", "s",
                "caption", "colgroup", "col",
            )
            // Attributes allowed on every element.
            .addAttributes(
                ":all",
                "id", "class", "role", "aria-hidden", "dir", "lang",
            )
            .addAttributes("a", "name")
            .addAttributes("details", "open")
            .addAttributes("table", "aria-label")
            .addAttributes("th", "scope")
            .addAttributes("colgroup", "span")
            .addAttributes("col", "span")
            // `#` allows fragment-only anchors.
            .addProtocols("a", "href", "https", "http", "tel", "mailto", "#")
            .addProtocols("img", "src", "https")
            .preserveRelativeLinks(true)

    /**
     * Takes the document's HTML, a base64-encoded TrueType font and the palette, and returns the
     * full page text; fontData is inserted as given into a data: URL.
     */
    @JvmStatic
    fun renderPage(source: Document, fontData: String, palette: ThemeColors): String {
        // The fixed base URI lets jsoup resolve relative links; preserveRelativeLinks in the
        // policy keeps relative href and src values only when they resolve to an allowed protocol.
        val parsed = Jsoup.parse(source.html, "https://site.example/")
        // Keep only the content of <main> in the body.
        parsed.selectFirst("main")?.let { parsed.body().empty().appendChild(it.clone()) }
        // Drop every map widget (its `.map-wrapper` or parent `div` where there is one)
        // and the heading of the map section.
        val body = parsed.body()
        // The heading removal below runs only when at least one element with data-mapbox-place is
        // found.
        val mapboxMarkers = body.select("[data-mapbox-place]")
        if (mapboxMarkers.isNotEmpty()) {
            for (marker in mapboxMarkers) {
                // closest checks the marker itself first, so a marker that carries .map-wrapper is
                // its own wrapper; otherwise its direct parent is used.
                val wrapper = marker.closest(".map-wrapper") ?: marker.parent()
                // Only a div other than the body itself is removed whole; a marker whose parent
                // is, say, a <p> or the body loses just the marker, so the surrounding text stays.
                if (wrapper != null && wrapper !== body && wrapper.tag().name == "div") {
                    wrapper.remove()
                } else {
                    marker.remove()
                }
            }
            // An <h2> is dropped when it contains an element whose id or name is a-map.
            for (anchor in body.select("h2")) {
                if (anchor.selectFirst("#a-map, [name=a-map]") != null) anchor.remove()
            }
        }

        // clean copies only allowed body content into a new document, so the later edits work on
        // cleaned nodes and the parsed head never reaches the output.
        val cleaned = Cleaner(policy).clean(parsed)

        // Links with a fragment point at the document-anchor scheme when
        // [AppUtils.validateSlug] accepts the fragment.
        val cleanBody = cleaned.body()
        for (anchor in cleanBody.select("a[href]")) {
            val href = anchor.attr("href")
            val rewrittenHref = when {
                href.contains('#') -> {
                    // URI.create throws on malformed input such as spaces; runCatching turns that
                    // into a null fragment and the href stays as it is. For '/terms#intro' the
                    // fragment is 'intro'.
                    val fragment = runCatching { URI.create(href).fragment }.getOrNull()
                    // A non-null result from validateSlug becomes the scheme-specific part, e.g.
                    // 'site-document-anchor:intro'; a null result keeps the original href.
                    fragment?.let(AppUtils::validateSlug)
                        ?.let { URI("site-document-anchor", it, null).toASCIIString() }
                }
                else -> null
            }
            if (rewrittenHref != null) anchor.attr("href", rewrittenHref)
        }
        // `<li>` items that start with their own `.number` are numbered clauses; the `<ol>`
        // is marked too when every `<li>` is one.
        for (ol in cleanBody.select("ol")) {
            // Only direct <li> children count, so items of a nested list are judged by their own
            // <ol>.
            val liList = ol.children().filter { it.tag().name == "li" }
            val taggedClauses =
                liList.filter { li ->
                    val number = li.selectFirst(".number")
                    // The .number must belong to this item rather than a nested one, and the item
                    // text must begin with it: an item reading '3.1 Scope' whose .number reads
                    // '3.1' qualifies.
                    number != null &&
                        number.closest("li") == li &&
                        li.text().startsWith(number.text())
                }
            for (li in taggedClauses) li.addClass("numbered-clause")
            // The isNotEmpty check stops an <ol> with no <li> children from being marked, since 0
            // == 0 would otherwise pass.
            if (taggedClauses.isNotEmpty() && taggedClauses.size == liList.size) {
                ol.addClass("numbered-clauses")
            }
        }
        for (table in cleanBody.select("table")) {
            // wrap places each <table> element inside a horizontally scrollable div.
            table.wrap("<div class=\"table-scroll\"></div>")
        }
        // A `<dl>` made only of dt/dd pairs gets one div row per pair.
        dl@ for (dl in cleanBody.select("dl")) {
            // Children are paired in order: dt, dd, dt, dd gives two pairs; an odd count leaves a
            // last chunk of size 1, which fails the check and leaves that list unchanged.
            val pairs = dl.children().chunked(2)
            if (pairs.isEmpty()) continue@dl
            val looksLikeKeyValueList = pairs.all {
                it.size == 2 && it[0].tag().name == "dt" && it[1].tag().name == "dd"
            }
            if (!looksLikeKeyValueList) continue@dl
            dl.addClass("term-value-list")
            // Replace each `<dt>` and matching `<dd>` with a row-shaped <div>
            // wrapper inside the `<dl>`.
            for (pair in pairs) {
                val dt = pair[0]
                val dd = pair[1]
                // appendChild moves dt and dd into the new row, so after the loop the <dl> holds
                // only row divs in the original order.
                val row = dl.appendElement("div")
                row.appendChild(dt)
                row.appendChild(dd)
            }
        }

        val bodyContent = cleanBody.html()
        // The language comes from the source document's auth value and becomes the page's html
        // lang.
        val lang = source.auth.code
        // toHexColor keeps only the low 24 bits of each palette Int for CSS.
        val bgHex = palette.background.toHexColor()
        val textHex = palette.text.toHexColor()
        val surfaceHex = palette.surface.toHexColor()
        val divHex = palette.border.toHexColor()
        // The Content-Security-Policy blocks scripts and anything not listed: inline styles,
        // images from two fixed HTTPS hosts and fonts from data: URLs only, so the font has to be
        // embedded. Classes such as numbered-clause and numbered-clauses in the CSS match the
        // markup added above.
        return """
            <!doctype html><html lang="$lang"><head>
            <meta charset="utf-8">
            <meta name="viewport" content="width=device-width, initial-scale=1">
            <meta http-equiv="Content-Security-Policy" content="default-src 'none'; style-src 'unsafe-inline'; img-src https://site.example https://cp.site.example; font-src data:; form-action 'none'; base-uri 'none'">
            <style>@font-face{font-family:Exo;src:url(data:font/ttf;base64,$fontData) format('truetype')}${"""
            body{margin:0;padding:16px;font-family:Exo,sans-serif;font-size:17px;line-height:1.5;
                 color:$textHex;background:$bgHex;-webkit-text-size-adjust:100%;overflow-wrap:break-word}
            a{color:$textHex;text-decoration:underline}
            img{max-width:100%;height:auto;display:block;border-radius:12px;margin:.5em 0 1em}
            .keyboard-keys>span{display:inline-block;padding:0 5px;margin:0 2px;border:1px solid $divHex;border-radius:6px;font-variant-numeric:tabular-nums}
            body>h1:first-child,.site__title,.product-page__breadcrumbs,nav{display:none}
            h1{font-size:1.4em;line-height:1.25;margin:0 0 .6em}
            h2{font-size:1.25em;line-height:1.3;margin:1.4em 0 .5em}
            h3{font-size:1.1em;line-height:1.3;margin:1.4em 0 .5em}
            h1+*,h2+*,h3+*{margin-top:0}
            p{margin:0 0 .75em}
            ul{margin:.5em 0 .75em;padding-left:1.25em}
            ol{margin:.5em 0 .75em;padding-left:1.5em}
            li{margin:.4em 0}
            ol.numbered-clauses{padding-left:0}
            ol>li.numbered-clause{list-style:none}
            .number{font-weight:600;font-variant-numeric:tabular-nums}
            strong,b,th{font-weight:600}
            .text-right{text-align:right}
            .table-scroll{max-width:100%;overflow-x:auto;margin:.75em 0 1em}
            table{border-collapse:collapse;border-spacing:0;font-size:.9em;line-height:1.4}
            caption{text-align:start}
            th,td{border:1px solid $divHex;padding:6px 8px;vertical-align:top;text-align:left;min-width:7em}
            th{background:$surfaceHex}
            dl.term-value-list{display:table;width:100%;border-collapse:collapse;margin:0;font-size:.9em;line-height:1.4}
            .term-value-list>div{display:table-row}
            .term-value-list>div>*{display:table-cell;margin:0;padding:6px 8px;border:1px solid $divHex}
            .term-value-list dd{width:1%;white-space:nowrap;text-align:right}
            details,aside{background:$surfaceHex;border-radius:16px;margin:0 0 12px;overflow:hidden}
            summary{display:block;position:relative;min-height:48px;box-sizing:border-box;
                    padding:12px 42px 12px 16px;font-weight:600;font-size:1.1em;line-height:1.3;cursor:pointer}
            summary::-webkit-details-marker{display:none}
            summary>span[aria-hidden]{position:absolute;right:18px;top:50%;width:8px;height:8px;margin-top:-7px;
                                      border:solid currentColor;border-width:0 2px 2px 0;transform:rotate(45deg);opacity:.6}
            details[open]>summary>span[aria-hidden]{transform:rotate(-135deg);margin-top:-3px}
            details>div,aside{padding:0 16px 16px}
            aside{padding-top:16px}
            ul[role=list]{list-style:none;padding:0;margin:0}
            ul[role=list]>li{display:flex;align-items:center;margin:0;padding:10px 0;border-top:1px solid $divHex}
            ul[role=list]>li:first-child{border-top:0}
            ul[role=list]>li>a{margin-left:auto;text-align:right}
        """}</style>
            </head><body>$bodyContent</body></html>
        """.trimIndent()
    }

    /**
     * Masks off the top 8 bits and pads to six digits: 0xFF1A2B3C gives '#1a2b3c' and 0x0000000F
     * gives '#00000f'; the mask also clears the sign bit of negative Ints.
     */
    private fun Int.toHexColor(): String =
        "#" + (this and 0x00FFFFFF).toString(16).padStart(6, '0')
}
