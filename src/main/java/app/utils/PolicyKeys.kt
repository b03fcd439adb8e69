/*
 * The legal document a navigation screen shows, or null for a screen that shows none.
 */
package app.utils

import app.navigation.AppScreen
import common.DocumentType

fun policyKeyOf(screen: AppScreen): DocumentType? = when (screen) {
    AppScreen.RULES -> DocumentType.RULES
    AppScreen.ACCESS_TIME -> DocumentType.ACCESS_TIME
    AppScreen.AGREEMENT -> DocumentType.AGREEMENT
    AppScreen.POLICY -> DocumentType.POLICY
    AppScreen.TARIFFS -> DocumentType.TARIFFS
    AppScreen.REQUISITES -> DocumentType.REQUISITES
    AppScreen.SIGN_IN_POLICY -> DocumentType.SIGN_IN_POLICY
    AppScreen.LONG_TERM -> DocumentType.LONG_TERM
    AppScreen.COPYRIGHT -> DocumentType.COPYRIGHT
    AppScreen.PSYCALMNESS -> DocumentType.PSYCALMNESS
    else -> null
}
