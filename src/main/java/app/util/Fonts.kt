/* The app's typefaces for a view (coroutine AppUtils.getAppComponent(view)), under the name GalleryOverlay calls. */
package app.util

import android.view.View
import app.booking5.AppTypefaces
import app.coroutine.AppUtils

fun fontsOf(view: View): AppTypefaces = AppUtils.getAppComponent(view)
