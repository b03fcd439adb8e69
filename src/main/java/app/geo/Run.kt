/*
 * A text run with a mark flag; withText copies it and keeps isMark.
 */
package app.geo

data class Run(
    val text: String,
    val isMark: Boolean
) {

    fun withText(text: String): Run = copy(text = text)
}
