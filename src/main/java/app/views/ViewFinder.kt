/* View lookup by id for the binding classes (Java callers, so a forward rather than a typealias). */
package app.views

import android.view.View
import app.update.ViewUtils

object ViewFinder {
    /** The view with [id] under [root], or null when there is none. */
    @JvmStatic
    fun findChildViewById(root: View, id: Int): View? = ViewUtils.findChildViewById(root, id)
}
