/* The app's typefaces for a view (AppUtils' View.getAppTypefaces), under the name GalleryOverlay calls. */
package app.util

import android.view.View
import app.booking5.AppTypefaces
import app.coroutine.AppUtils

fun fontsOf(view: View): AppTypefaces = with(AppUtils) { view.getAppTypefaces() }
