/*
 * Two views of a small block addressed as primary and secondary: a status line and its button, a
 * progress bar and an error block, a photo and its remove button. A view built with one keeps it
 * as its tag, so bind finds it again.
 */
package app.widgets

import android.view.View

class StatusBinding(val root: View?, val primary: Any?, val secondary: Any?) {
    init {
        root?.tag = this
    }

    companion object {
        @JvmStatic
        fun bind(view: View): StatusBinding = view.tag as? StatusBinding
            ?: throw IllegalStateException("View has no status binding: $view")
    }
}
