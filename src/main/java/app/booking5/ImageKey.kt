/*
 * The key of ImageLoader's memory cache of decoded bitmaps: the source (a URL's ASCII form, or
 * "res:<id>" for a drawable resource) and the size it was decoded for (the rounded request size,
 * or the sample size twice for a resource).
 */
package app.booking5

data class ImageKey(
    val source: String,
    val width: Int,
    val height: Int,
)
