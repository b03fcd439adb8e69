/*
 * One line of text listed on a Cover.
 */
package app.geo

data class CoverItem(
    val text: String
)
