/*
 * Attaches views to a container: from(container) gives the attacher of that container, attach(view)
 * moves the view there (out of any parent it had) as the container's last child.
 */
package app.layout

import android.view.View
import android.view.ViewGroup

class ViewAttacher private constructor(private val container: ViewGroup) {
    fun attach(view: View) {
        (view.parent as? ViewGroup)?.removeView(view)
        container.addView(view)
    }

    companion object {
        @JvmStatic
        fun from(container: ViewGroup): ViewAttacher = ViewAttacher(container)
    }
}
