/*
 * Checks a sign-in code as typed (digits only, four or five of them: the code field takes at most
 * five) and tags it for the authorize request; anything else is not a code.
 */
package app.auth2

import app.paging.ApiPage

object CodeFormatter {
    @JvmStatic
    fun taggedFor(code: String): ApiPage? =
        code.trim().takeIf { it.length in 4..5 && it.all { c -> c in '0'..'9' } }?.let(::ApiPage)
}
