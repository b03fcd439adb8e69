/*
 * Small string, hash and size helpers the app calls statically: a number with a text prefix, texts
 * joined in order, one hashCode step, the current language test and dp to pixels for a view.
 */
package app.fragment

import android.view.View
import java.util.Locale

class ResourceUtils {
    companion object {
        /** prefix followed by the code, for example code_42. */
        @JvmStatic
        fun codeName(code: Int, prefix: String): String = prefix + code

        @JvmStatic
        fun prefixed(value: Int, prefix: String): String = prefix + value

        @JvmStatic
        fun resourceKey(resId: Int, prefix: String): String = prefix + resId

        @JvmStatic
        fun withPrefix(id: Long, prefix: String): String = prefix + id

        @JvmStatic
        fun concat(id: Long, prefix: String): String = prefix + id

        @JvmStatic
        fun concat(text: String?, suffix: String?): String = text + suffix

        @JvmStatic
        fun concat(first: String, separator: String, second: String?): String = first + separator + second

        @JvmStatic
        fun concat(builder: StringBuilder, value: String?, suffix: String): String =
            builder.append(value).append(suffix).toString()

        @JvmStatic
        fun joinText(first: String, separator: String, second: String): String = first + separator + second

        @JvmStatic
        fun appendSuffix(text: String, separator: String, suffix: String): String = text + separator + suffix

        /** One hashCode step: the value's hash added to the running total, times the multiplier. */
        @JvmStatic
        fun hashStep(value: String, total: Int, multiplier: Int): Int = (value.hashCode() + total) * multiplier

        @JvmStatic
        fun hashString(value: String, total: Int, multiplier: Int): Int = hashStep(value, total, multiplier)

        @JvmStatic
        fun hashInt(value: Int, total: Int, multiplier: Int): Int = (Integer.hashCode(value) + total) * multiplier

        /** Whether the default locale's language is the given code, such as en. */
        @JvmStatic
        fun isLanguage(code: String): Boolean = Locale.getDefault().language == code

        /** dp in pixels for the view's display; name is the view's context label, unused. */
        @JvmStatic
        fun dp(view: View, name: String, dp: Int): Int = app.update.ViewUtils.dpToPx(view.context, dp)
    }
}
