/*
 * Readies a view of a container for the app (as the bindings' roots are, AppTypefaces.inject):
 * from(container) gives the attacher of that container's app, attach(view) gives the view the
 * app's typefaces. The view stays where it is (AppUtils.addViewTo hands a binding's root as both).
 */
package app.layout

import android.view.View
import android.view.ViewGroup

class ViewAttacher private constructor(private val container: ViewGroup) {
    fun attach(view: View) {
        app.coroutine.AppUtils.getAppComponent(container).inject(view)
    }

    companion object {
        @JvmStatic
        fun from(container: ViewGroup): ViewAttacher = ViewAttacher(container)
    }
}
