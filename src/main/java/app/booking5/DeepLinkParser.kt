/*
 * Validates and builds payment and cart identifiers from deep-link parts. The extension functions
 * can only be called with DeepLinkParser in scope.
 */
package app.booking5

import android.net.Uri

object DeepLinkParser {
    val uuidPattern =
        Regex("[0-9a-f]{8}(-[0-9a-f]{4}){3}-[0-9a-f]{12}")
    private val cartIdPattern =
        Regex("(?:R[1-9][0-9]{0,17}|C[A-Za-z0-9_-]{1,128})")

    fun bankUrl(id: String): String {
        return app.cache.ServerSetting.resolve("http://127.0.0.1:8765/bank/" + id)
    }

    /**
     * C is prefixed before matching, so "abc" becomes "Cabc" and passes, while an empty string
     * fails.
     */
    fun String.toCartId(): String? {
        val value = "C" + this
        return value.takeIf { cartIdPattern.matches(value) }
    }

    fun List<String>.parsePathId(): String? {
        val id = when {
            size == 2 && first() == "p" -> last()
            // Accepts only ["p", id] or ["reservation", "payment", id]. The id must be R plus 1 to
            // 18 digits with no leading zero, or a C form.
            size == 3 && take(2) == listOf("reservation", "payment") -> last()
            else -> return null
        }
        return id.takeIf { cartIdPattern.matches(id) }
    }

    fun Uri.parseReturnToken(): String? {
        val token = lastPathSegment?.takeIf { uuidPattern.matches(it) } ?: return null
        // The whole URI must equal the fixed prefix plus a lowercase UUID, so any query or
        // fragment rejects it.
        return token.takeIf { toString() == "exampleapp://payment/return/" + it }
    }
}
