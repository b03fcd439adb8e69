/*
 * Holds one category tile's key, title, optional text, photo and highlight.
 */
package app.items

import app.chart.Highlight
import app.geo.Photo

data class CategoryCard(
    val key: String,
    val title: String,
    val text: String?,
    val photo: Photo?,
    val highlight: Highlight?
)
