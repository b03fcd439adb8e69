/*
 * Holds an image's width and height with its pixels as packed ARGB ints.
 */
package app.zoom

data class Image(
    val width: Int,
    val height: Int,
    val argb: IntArray
)
