/*
 * prepare edits one jsoup tree in place, rooted at <main> or the body. It reads the map place id
 * before the map markup is stripped, then rewrites links and images while collecting them in the
 * same pass, and serialises the root into a new Document with the same auth, so the returned HTML
 * matches the collected links and images.
 */
package app.document

import app.navigation.ContactLinks
import app.equipment.EquipmentId
import org.jsoup.Jsoup
import org.jsoup.nodes.Element

/**
 * Adapts a fetched [Document] into a [LoadResult] safe to render:
 *   1. Strip scripts, embeds, page chrome and the map widget with its heading.
 *   2. Take the first non-blank `<h1>` as the title.
 *   3. Open the first `<details>` when none is open.
 *   4. Resolve every anchor against the document's URL; links to other documents are
 *      rebuilt for [language] and collected with their anchor text.
 *   5. Keep only `<img src>` that resolve to `https://` URIs on an allowed host, and
 *      collect those URIs.
 */
internal object DocumentPreparer {
    /**
     * Exact host names only; any host not listed is rejected for images.
     */
    internal val allowedHosts =
        setOf(
            "site.example",
            "cp.site.example",
        )

    fun prepare(
        source: Document,
        baseUrl: String,
        language: EquipmentId,
    ): Prepared {
        // base is the absolute URI that every href and src is resolved against.
        val base = ContactLinks.buildAbsoluteUrl(baseUrl, language, uri = null)
        // Parsed with an empty base URI, so jsoup leaves relative values as written and resolution
        // happens only through base.
        val document = Jsoup.parse(source.html, "")

        val root: Element = document.selectFirst("main") ?: document.body()

        // First positive map place id on the page, if any.
        val mapPlaceId =
            root
                .select("[data-mapbox-place]")
                .firstNotNullOfOrNull {
                    // Non-numeric and non-positive values are skipped: '0' and 'x' give null, '42'
                    // gives 42.
                    it.attr("data-mapbox-place").toIntOrNull()?.takeIf { id -> id > 0 }
                }

        // Strip scripts, embeds and page chrome, then the map widget with its heading.
        root
            .select(
                "script, style, iframe, object, embed, link, meta, base, nav, header, footer, source, " +
                    ".map-wrapper, [data-mapbox-place], a[href='#a-map']",
            ).remove()
        // Runs after the first removal, dropping the map heading and any remaining a-map element
        // by id or name.
        root.select("h2:has(#a-map), h2:has([name=a-map]), #a-map, [name=a-map]").remove()

        // Only the first <h1> is checked; if its text is blank the title is null.
        val title = root.selectFirst("h1")?.text()?.takeIf { it.isNotBlank() }

        if (root.selectFirst("details[open]") == null) {
            root.selectFirst("details")?.attr("open", "open")
        }

        // Rewrite the anchors in a single pass and collect links to other documents, keyed
        // by path, with the anchor text as label. The first non-blank label for a path wins.
        val discoveredLinks =
            buildMap<String, String> {
                root.select("a[href]").forEach { anchor ->
                    val rawHref = anchor.attr("href").trim()
                    if (rawHref.startsWith("#")) return@forEach

                    val resolved =
                        try {
                            // A resolution failure leaves the anchor's href unchanged and records
                            // nothing.
                            base.resolve(rawHref)
                        } catch (e: IllegalArgumentException) {
                            null
                        } ?: return@forEach

                    // When contactsPathOf gives no path, the link is only made absolute.
                    val discoveredPath = ContactLinks.contactsPathOf(resolved)
                    if (discoveredPath == null) {
                        // Keep the resolved absolute URI.
                        anchor.attr("href", resolved.toASCIIString())
                        return@forEach
                    }

                    // A link to this same document without a fragment falls through and is rebuilt
                    // like a cross-document link, but is not recorded.
                    if (discoveredPath == baseUrl && resolved.rawFragment != null) {
                        // Same-document anchor: rewrite to the bare `#frag` form.
                        anchor.attr("href", "#${resolved.rawFragment}")
                        return@forEach
                    }

                    // Cross-document anchor, rebuilt for the given language. The document's own
                    // path is not recorded in the links.
                    val absoluteSelf = ContactLinks.buildAbsoluteUrl(discoveredPath, language, resolved)
                    anchor.attr("href", absoluteSelf.toASCIIString())

                    if (discoveredPath != baseUrl) {
                        // A blank label does not block a later anchor to the same document.
                        val known = this[discoveredPath]
                        // Example: anchors to one path with texts '' then 'Pricing' then 'Plans'
                        // record 'Pricing'.
                        if (known.isNullOrBlank()) {
                            val candidateLabel = anchor.text()
                            put(discoveredPath, candidateLabel)
                        }
                    }
                }
            }

        val imageRemotes =
            buildSet<String> {
                // buildSet keeps first-insertion order and drops duplicates, so each image URL
                // appears once, in page order.
                root.select("img[src]").forEach { img ->
                    val rawSrc = img.attr("src").trim()
                    val resolved =
                        try {
                            base.resolve(rawSrc)
                        } catch (e: IllegalArgumentException) {
                            null
                        }
                    // srcset and loading are removed from every image, accepted or not, so only
                    // the checked src can load.
                    img.removeAttr("srcset")
                    img.removeAttr("loading")

                    if (resolved == null || resolved.scheme != "https" || resolved.host !in allowedHosts ||
                        resolved.rawUserInfo != null ||
                        resolved.port != -1
                    ) {
                        // Drop disallowed/malformed image src so the page never triggers a fetch
                        // against a host outside the allowlist.
                        img.removeAttr("src")
                        return@forEach
                    }

                    // The src is set to the same ASCII form that is collected, so the HTML and the
                    // image list match exactly.
                    img.attr("src", resolved.toASCIIString())
                    add(resolved.toASCIIString())
                }
            }.toList()

        // The serialised root, with all edits, replaces the source HTML; auth is carried over
        // unchanged.
        return Prepared(
            content = LoadResult(Document(root.html(), source.auth), mapPlaceId, title, discoveredLinks),
            images = imageRemotes,
        )
    }
}
