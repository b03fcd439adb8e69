/*
 * Holds a cover: an optional image, text and hint around a list of cover items.
 */
package app.geo

data class Cover(
    val image: String?,
    val text: String?,
    val items: List<CoverItem>,
    val hint: String?
)
