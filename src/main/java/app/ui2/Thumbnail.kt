/*
 * Pairs a thumbnail's container frame with the image view it holds.
 */
package app.ui2

import android.widget.FrameLayout
import android.widget.ImageView

data class Thumbnail(val frame: FrameLayout, val image: ImageView)
