/*
 * Turns contacts links on the fixed portal host into a normalised /contacts/... path, and builds
 * absolute portal URLs back from such paths.
 */
package app.navigation

import common.AuthToken
import java.net.URI

internal object ContactLinks {
    /**
     * Optional en or ru prefix, then slug segments and an optional trailing slash; e.g.
     * /en/contacts/team/sales/ gives /contacts/team/sales.
     */
    private val contactsPattern = Regex("/(?:(?:en|ru)/)?contacts/([A-Za-z0-9_-]+(?:/[A-Za-z0-9_-]+)*)/?")

    fun toContactsPath(raw: String): String? {
        if (raw.length > 160) return null

        val input = contactsPattern.matchEntire(raw.trim()) ?: return null

        return "/contacts/${input.groupValues[1]}"
    }

    fun contactsPathOf(uri: URI): String? {
        val port = when (uri.scheme?.lowercase()) {
            "https" -> 443
            "http" -> 80
            else -> return null
        }
        // Rejects other hosts, any user info and explicit ports other than the scheme's default,
        // so https on port 8443 gives null.
        if (!"portal.example".equals(uri.host, ignoreCase = true) ||
            uri.rawUserInfo != null ||
            (uri.port != -1 && uri.port != port)
        ) return null

        return uri.rawPath?.let { toContactsPath(it) }
    }

    /**
     * Adds /en only for AuthToken.ENGLISH and copies uri's raw query and fragment when present.
     */
    fun buildAbsoluteUrl(path: String, language: AuthToken, uri: URI?): URI =
        URI.create(
            "https://portal.example${if (language == AuthToken.ENGLISH) "/en" else ""}$path" +
                uri?.rawQuery?.let { "?$it" }.orEmpty() + uri?.rawFragment?.let { "#$it" }.orEmpty(),
        )
}
