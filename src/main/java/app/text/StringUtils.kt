/*
 * The string helpers the code calls as StringUtils.x: each is the Kotlin standard library's own
 * text function (kotlin.text), named for Java and Kotlin callers alike.
 */
package app.text

object StringUtils {
    /** True when the text is empty or holds only whitespace. */
    @JvmStatic
    fun isBlank(text: CharSequence): Boolean = text.isBlank()

    /** The text without [prefix] when it starts with it, otherwise the text unchanged. */
    @JvmStatic
    fun removePrefix(text: String, prefix: CharSequence): String = text.removePrefix(prefix)

    /** True when [c] occurs in the text. */
    @JvmStatic
    fun containsChar(text: CharSequence, c: Char): Boolean = text.contains(c)

    /** True when the text's first character is [c]. */
    @JvmStatic
    fun startsWithChar(text: CharSequence, c: Char): Boolean = text.startsWith(c)

    /** The text without leading and trailing whitespace. */
    @JvmStatic
    fun trimSeparators(text: CharSequence): CharSequence = text.trim()
}
