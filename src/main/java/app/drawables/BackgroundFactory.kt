/*
 * The settings panel's title badge background: a rounded pill in the app's highlight colour (the
 * colour its status labels use when highlighted).
 */
package app.drawables

import android.content.Context
import android.graphics.drawable.Drawable
import app.update.ViewUtils

object BackgroundFactory {
    fun create(context: Context): Drawable = ViewUtils.roundedBackground(context, 2131034193, 12, null)
}
