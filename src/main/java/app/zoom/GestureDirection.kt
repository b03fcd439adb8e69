/*
 * The direction a one-finger drag on a zoomable image was classified as, once it moved past the
 * touch slop: horizontal drags page through the images, vertical ones dismiss the viewer.
 * UNDECIDED until then.
 */
package app.zoom

internal enum class GestureDirection {
    UNDECIDED,
    HORIZONTAL,
    VERTICAL,
}
