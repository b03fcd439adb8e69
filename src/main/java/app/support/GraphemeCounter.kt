/*
 * Counts extended grapheme clusters using the regex \X and turns the count into the number of
 * characters still allowed under a limit of 10.
 */
package app.support

/** Подсчет символов, где, например, "är" будет указано как один символ. */
public abstract class GraphemeCounter {
    public companion object {
        @JvmField
        public val graphemePattern: Regex = Regex("\\X")

        @JvmStatic
        public fun countGraphemes(text: String): Int {
            // The text is trimmed first, so "  ab " counts as 2.
            return graphemePattern.findAll(text.trim()).count()
        }

        /** Сколько символов еще можно ввести при лимите в 10. */
        @JvmStatic
        public fun remainingCharacters(text: String): Int {
            val text = countGraphemes(text)
            val remaining = 10 - text
            // Clamped at zero: 13 graphemes give -3, which is returned as 0.
            return if (remaining < 0) 0 else remaining
        }
    }
}
