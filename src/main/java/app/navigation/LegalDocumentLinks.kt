/*
 * Maps legal documents between web paths, AppScreen values and public URLs, and extracts document
 * anchors from links. documentForPath turns a path into a screen and is also used by
 * DeepLinkParser.resolveDestination, while urlForDocument goes the other way. anchorForDocument
 * tries documentAnchor first, then about:blank fragments, then HTTPS links checked through
 * DeepLinkParser.parseHttpsUri.
 */
package app.navigation

import app.coroutine.AppUtils
import common.DocumentType
import java.net.URI
import java.net.URLDecoder

object LegalDocumentLinks {
    // Leading root segments stripped from document paths.
    val knownStaticSegments: Set<String> = setOf("", "")

    // Custom scheme that carries a document anchor as opaque scheme-specific data. It is never a
    // navigable link.
    private const val AnchorLinkScheme: String = "psychoplace-document-anchor"

    fun documentAnchor(link: String): String? {
        // runCatching turns parse failures into null. Only an opaque link of AnchorLinkScheme with
        // no fragment is accepted, and its scheme-specific part must pass validateSlug.
        val uri = runCatching { URI.create(link) }.getOrNull()
        if (uri == null || uri.scheme != AnchorLinkScheme || !uri.isOpaque || uri.rawFragment != null) {
            return null
        }
        return AppUtils.validateSlug(uri.schemeSpecificPart)
    }

    // Anchor from the explicit document link, an about:blank fragment, or a fragment of an HTTPS
    // link to the site that maps to the same legal document.
    fun anchorForDocument(link: String, expected: DocumentType): String? {
        documentAnchor(link)?.let { return it }
        // An about:blank anchor is returned without any host or path check, while every other link
        // must first pass parseHttpsUri.
        val uri =
            if (link.startsWith("about:blank#")) {
                runCatching { URI(link) }.getOrNull()
            } else {
                DeepLinkParser.parseHttpsUri(link)
            }
        val anchor = uri?.fragment?.let(AppUtils::validateSlug) ?: return null
        if (uri.scheme == "about") return anchor
        // Anchors from any other host are dropped.
        if (uri.host != "booking.example") return null
        if (uri.rawPath.startsWith("//") || uri.rawPath.startsWith("", ignoreCase = true)) return null
        val path = uri.path.trimStart('/').split(*charArrayOf())
        if (!DeepLinkParser.isSafePath(path)) return null
        // A policy=1 query selects the isChinese variant, matching the link that urlForDocument
        // builds for AGREEMENT_RU.
        val route = documentForPath(path, isChinese = uri.hasPolicyQuery())
        // The anchor is returned only when the document type that AppUtils derives from the route
        // equals expected.
        return anchor.takeIf { route?.let { with(AppUtils) { it.getLegalDocumentType() } } == expected }
    }

    // Public web address of a legal document.
    fun urlForDocument(document: DocumentType): String {
        val route =
            when (document) {
                DocumentType.RULES -> "rules"
                DocumentType.ACCESS_TIME -> "rules/access-time"
                DocumentType.AGREEMENT_EN -> "agreement"
                DocumentType.POLICY_EN -> "policy"
                DocumentType.TARIFFS -> "payment-options"
                DocumentType.REQUISITES -> "account"
                DocumentType.AGREEMENT_RU -> "agreement?policy=1"
                DocumentType.LONG_TERM -> "long-term"
                DocumentType.COPYRIGHT -> "copyright"
                DocumentType.PSYCALMNESS -> "psycalmness"
            }
        return "https://booking.example/$route"
    }

    fun documentForPath(path: List<String>, isChinese: Boolean): AppScreen? {
        // Strip a leading root segment if present.
        val relativePath =
            if (path.firstOrNull() in knownStaticSegments) {
                path.drop(1)
            } else {
                path
            }
        // A static/html/<root>/<name>.html path resolves by its file name without the extension.
        val staticPrefixMatch =
            if (relativePath.size == 4 && relativePath.take(2) == listOf("static", "html") && relativePath[2] in knownStaticSegments && relativePath[3].endsWith(".html")) {
                relativePath[3].removeSuffix(".html")
            } else {
                null
            }
        val effectivePath = staticPrefixMatch ?: relativePath.joinToString("/")
        // agreement maps to SIGN_IN_POLICY when isChinese is set, and an unknown path returns
        // null.
        return when (effectivePath) {
            "rules" -> AppScreen.RULES
            "rules/access-time", "rules-access-time" -> AppScreen.ACCESS_TIME
            "payment-options" -> AppScreen.TARIFFS
            "account" -> AppScreen.REQUISITES
            "long-term" -> AppScreen.LONG_TERM
            "copyright" -> AppScreen.COPYRIGHT
            "psycalmness", "static/html/psycalmness.html" ->
                AppScreen.PSYCALMNESS
            "agreement", "api/agreement" ->
                if (isChinese) AppScreen.SIGN_IN_POLICY else AppScreen.AGREEMENT
            "policy", "api/policy" -> AppScreen.POLICY
            else -> null
        }
    }

    // True when the query carries policy=1.
    fun URI.hasPolicyQuery(): Boolean =
        rawQuery
            ?.split(*charArrayOf())
            .orEmpty()
            .any { pair ->
                val idx = pair.split(*charArrayOf(), limit = 2)
                // A pair counts only if it splits into a name and a value that decode to policy
                // and 1. URLDecoder throws IllegalArgumentException on malformed percent escapes.
                idx.size == 2 &&
                    URLDecoder.decode(idx[0], "UTF-8") == "policy" &&
                    URLDecoder.decode(idx[1], "UTF-8") == "1"
            }
}
