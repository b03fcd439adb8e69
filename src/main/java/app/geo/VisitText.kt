/*
 * One piece of text paired with a boolean bullet flag.
 */
package app.geo

data class VisitText(
    val text: String,
    val bullet: Boolean
)
