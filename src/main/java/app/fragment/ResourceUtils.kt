/*
 * Small shared helpers the compiler outlined out of many classes: string joins with a fixed prefix
 * or separator, hashCode steps (fold a field into a running hash), the interface language check
 * and dp to pixels. app.fragment.Dimensions is a typealias to this object.
 */
package app.fragment

import android.content.Context
import android.view.View
import app.update.ViewUtils
import app.util.LocaleUtils

object ResourceUtils {
    @JvmStatic
    fun isLanguage(language: String): Boolean = LocaleUtils.isLanguage(language)

    /** [text] followed by [suffix]. */
    @JvmStatic
    fun concat(text: String, suffix: String): String = text + suffix

    /** [id] after [prefix]: (5, "R") gives "R5". */
    @JvmStatic
    fun concat(id: Long, prefix: String): String = prefix + id

    @JvmStatic
    fun concat(first: String, separator: String, second: String): String = first + separator + second

    /** Appends [value] and [suffix] to [builder] and returns the whole text. */
    @JvmStatic
    fun concat(builder: StringBuilder, value: String, suffix: String): String = builder.append(value).append(suffix).toString()

    @JvmStatic
    fun joinText(first: String, separator: String, second: String): String = first + separator + second

    @JvmStatic
    fun appendSuffix(text: String, separator: String, suffix: String): String = text + separator + suffix

    @JvmStatic
    fun prefixed(value: Int, prefix: String): String = prefix + value

    @JvmStatic
    fun withPrefix(id: Long, prefix: String): String = prefix + id

    @JvmStatic
    fun resourceKey(resId: Int, prefix: String): String = prefix + resId

    @JvmStatic
    fun codeName(code: Int, prefix: String): String = prefix + code

    /** Folds [value]'s hash into the running [hash]: (value.hashCode() + hash) * [multiplier]. */
    @JvmStatic
    fun hashStep(value: String, hash: Int, multiplier: Int): Int = (value.hashCode() + hash) * multiplier

    @JvmStatic
    fun hashString(value: String, hash: Int, multiplier: Int): Int = hashStep(value, hash, multiplier)

    @JvmStatic
    fun hashInt(value: Int, hash: Int, multiplier: Int): Int = (Integer.hashCode(value) + hash) * multiplier

    @JvmStatic
    fun dpToPx(context: Context, dp: Int): Int = ViewUtils.dpToPx(context, dp)

    /** [dp] in pixels of [view]'s display; [message] is the null-check text the callers pass along. */
    @JvmStatic
    fun dp(view: View, message: String, dp: Int): Int = dpToPx(view.context, dp)
}
