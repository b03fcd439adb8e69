/* Hand-on: androidx browser's default Accept-Language for a custom tab, the first adjusted default locale as a language tag, under the name its callers use. */
package h

import android.os.LocaleList

object b_2 {
    @JvmStatic
    fun a(): String? {
        val locales = LocaleList.getAdjustedDefault()
        return if (locales.size() > 0) locales.get(0).toLanguageTag() else null
    }
}
