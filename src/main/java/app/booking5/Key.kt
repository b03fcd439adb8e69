/*
 * Data-class key over a source string, width and height; two keys are equal only when all three
 * match.
 */
package app.booking5

data class Key(
    val source: String,
    val width: Int,
    val height: Int,
)
