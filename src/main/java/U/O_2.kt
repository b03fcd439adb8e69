/*
 * Hand-on: androidx ListAdapter, under the name its callers use. The adapter callbacks are handed
 * on to the names the app's adapters override: k binds, l creates, m is the detach from the
 * RecyclerView, o and p are the holder's attach and detach, and r reads an item.
 */
package U

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

abstract class O_2(diffCallback: DiffUtil.ItemCallback<Any>) : ListAdapter<Any, z0_2>(diffCallback) {
    abstract fun k(holder: z0_2, position: Int)

    abstract fun l(group: ViewGroup, viewType: Int): z0_2

    open fun m(view: RecyclerView) {}

    open fun o(holder: z0_2) {}

    open fun p(holder: z0_2) {}

    fun r(position: Int): Any? = getItem(position)

    override fun onBindViewHolder(holder: z0_2, position: Int) = k(holder, position)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): z0_2 = l(parent, viewType)

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) = m(recyclerView)

    override fun onViewAttachedToWindow(holder: z0_2) = o(holder)

    override fun onViewDetachedFromWindow(holder: z0_2) = p(holder)
}
