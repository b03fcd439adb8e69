/*
 * Gives a view a surface look: the drawable as its background, raised by the style's elevation.
 */
package app.ui

import android.view.View
import app.update.SurfaceStyle

fun setSurfaceBackground(view: View, drawableRes: Int, style: SurfaceStyle) {
    view.setBackgroundResource(drawableRes)
    view.elevation = style.elevationDp * view.resources.displayMetrics.density
}
