/*
 * Language checks against the device's default locale.
 */
package app.util

import java.util.Locale

object LocaleUtils {
    /** True when the default locale's language is [language] (an ISO 639 code such as "en"). */
    fun isLanguage(language: String): Boolean = Locale.getDefault().language == language
}
