/*
 * A text pattern under the name its one caller uses (ActionDispatcher 6, which hands it a text and
 * returns the answer): b tells whether the whole text matches the pattern.
 */
package S1

class l_2(pattern: String) {
    private val regex = Regex(pattern)

    fun b(text: String): Boolean = regex.matches(text)
}
