/*
 * Holds an image's width and height with its pixels as packed ARGB ints.
 */
package app.zoom

data class Image(
    val width: Int,
    val height: Int,
    val argb: IntArray
) {
    /** The name the image loader reads the ARGB colours under (row by row). */
    val pixels: IntArray get() = argb
}
