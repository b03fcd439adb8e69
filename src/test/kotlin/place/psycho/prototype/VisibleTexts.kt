package place.psycho.prototype

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

/** The texts a user sees in [view], in layout order: hidden views and their children left out. */
fun visibleTexts(view: View): List<String> = when {
    view.visibility != View.VISIBLE -> emptyList()
    view is TextView -> listOf(view.text.toString())
    view is ViewGroup -> (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
    else -> emptyList()
}
