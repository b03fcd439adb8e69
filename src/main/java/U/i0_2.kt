/* Hand-on: androidx RecyclerView.LayoutManager's getDecoratedTop, under the name its callers use. */
package U

import android.view.View
import androidx.recyclerview.widget.RecyclerView

object i0_2 {
    /** The child's top less its item decoration, as the layout manager of its RecyclerView sees it. */
    @JvmStatic
    fun A(child: View): Int = (child.parent as RecyclerView).layoutManager!!.getDecoratedTop(child)
}
