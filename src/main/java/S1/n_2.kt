/* Hand-on: kotlin.text StringsKt functions (take, isBlank, substringBefore, trim), under the name their callers use. */
package S1

object n_2 {
    /** Hands on to String.take(n); the count comes first here. */
    @JvmStatic
    fun Y0(n: Int, text: String): String = text.take(n)

    /** Hands on to CharSequence.isBlank(). */
    @JvmStatic
    fun H0(text: CharSequence): Boolean = text.isBlank()

    /** Hands on to String.substringBefore(delimiter, missingDelimiterValue). */
    @JvmStatic
    fun U0(text: String, delimiter: Char, missingDelimiterValue: String): String =
        text.substringBefore(delimiter, missingDelimiterValue)

    /** Hands on to CharSequence.trim(). */
    @JvmStatic
    fun Z0(text: CharSequence): CharSequence = text.trim()
}
