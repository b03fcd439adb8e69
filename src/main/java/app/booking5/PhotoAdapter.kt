/*
 * Adapts a list of PhotoItem values to RecyclerView rows. l inflates each row and collects its
 * views into a BindingHolder. k fills the row's texts, accessibility description and click
 * handler. o and p keep boundHolders equal to the holders attached to the window, and images are
 * posted for loading only for those holders. m resets and forgets every attached holder.
 * setViewState pushes a new SelectionState to the buttons of attached rows only. Rows bound later
 * pick up the state when k or o calls bindButtons.
 */
package app.booking5

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.recyclerview.widget.RecyclerView
import app.billing2.BindingHolder
import app.model.RoomCard2
import app.filter.AmenityFilterState as SelectionState
import place.psycho.prototype.R

class PhotoAdapter(
    val host: LifecycleCoroutineScope,
    val loader: ImageLoader,
    val onClick: (Any?) -> Unit,
    val onSelect: (Any?) -> Unit
) : U.O_2(ItemComparator(0)) {

    // Holders currently attached to the window.
    val boundHolders = LinkedHashSet<ImageItemViewHolder>()
    /**
     * setViewState compares against this value, so assigning an equal state does not rebind any
     * buttons.
     */
    var viewState: SelectionState = SelectionState(x1.u_2.a, false, true)

    override fun k(holder: U.z0_2, position: Int) {
        val holderItem = holder as ImageItemViewHolder
        val item = r(position)
        val photo = item as RoomCard2
        // Clearing the image first stops a recycled holder from showing the previous photo while
        // the new one loads.
        holderItem.resetImage()
        holderItem.viewData = photo
        val adapter = holderItem.adapter
        val select = adapter.onSelect
        val binding = holderItem.binding
        val first = binding.second as TextView
        first.text = photo.name
        val second = binding.third as TextView
        second.text = photo.address
        val third = binding.sixth as TextView
        third.text = photo.details
        // The target row is GONE (8) when S1.n_2.H0 is true for the target, and VISIBLE (0)
        // otherwise.
        third.visibility = if (!S1.n_2.H0(photo.details)) 0 else 8
        // The description joins, with ", ", those of kind, info and target for which H0 is false.
        // For example, three passing parts "A", "B" and "C" give "A, B, C".
        val parts = x1.k_2.M0(arrayOf(photo.name, photo.address, photo.details))
        val list = ArrayList<Any>()
        for (part in parts) {
            if (!S1.n_2.H0(part as String)) {
                list.add(part)
            }
        }
        val description = x1.j_2.m1(list, ", ", null, null, null, 62)
        val container: View = binding.container as LinearLayout
        container.contentDescription = description
        container.setOnClickListener(ClickDispatcher2(select, 1, photo))
        holderItem.bindButtons()
        // A holder bound while detached skips loading here; o posts the load once the holder is
        // attached.
        if (adapter.boundHolders.contains(holderItem)) {
            val current = holderItem.viewData
            if (current != null) {
                val photoData = current.photo
                if (photoData != null) {
                    val image = binding.fifth as ImageView
                    // Posting defers the load until the image view's message queue runs it, after
                    // the current bind has finished.
                    image.post(ImageLoadRunnable(holderItem.adapter, holderItem, current, image, photoData))
                }
            }
        }
    }

    override fun l(group: ViewGroup, viewType: Int): U.z0_2 {
        val view = LayoutInflater.from(group.context).inflate(R.layout.item_photo, group, false)
        // id always names the lookup about to be tried, so the exception reports the first missing
        // view.
        var id = R.id.clickableArea
        val view1 = Z3.b_2.b0(view, R.id.clickableArea) as TextView?
        if (view1 != null) {
            id = R.id.infoValue
            val view2 = Z3.b_2.b0(view, R.id.infoValue) as TextView?
            if (view2 != null) {
                id = R.id.moreButton
                val button = Z3.b_2.b0(view, R.id.moreButton) as ImageButton?
                if (button != null) {
                    id = R.id.photoImage
                    val view3 = Z3.b_2.b0(view, R.id.photoImage) as ImageView?
                    if (view3 != null) {
                        id = R.id.targetValue
                        val view4 = Z3.b_2.b0(view, R.id.targetValue) as TextView?
                        if (view4 != null) {
                            val layout = view as LinearLayout
                            val binding = BindingHolder(layout, view1, view2, button, view3, view4, 4)
                            return ImageItemViewHolder(this, binding)
                        }
                    }
                }
            }
        }
        val message = "Missing required view with ID: ".plus(view.resources.getResourceName(id))
        throw NullPointerException(message)
    }

    /**
     * When the adapter leaves the RecyclerView, every attached holder drops its image and the set
     * is emptied, so no later setViewState touches those holders.
     */
    override fun m(view: RecyclerView) {
        val holders = boundHolders
        val iterator = holders.iterator()
        while (iterator.hasNext()) {
            iterator.next().resetImage()
        }
        holders.clear()
    }

    /**
     * Rebinds buttons on attach because setViewState may have changed viewState while this holder
     * was detached.
     */
    override fun o(holder: U.z0_2) {
        val item = holder as ImageItemViewHolder
        boundHolders.add(item)
        item.bindButtons()
        val photo = item.viewData
        if (photo != null) {
            val photoData = photo.photo
            if (photoData != null) {
                val image = item.binding.fifth as ImageView
                image.post(ImageLoadRunnable(item.adapter, item, photo, image, photoData))
                return
            }
        }
    }

    /**
     * Removing the holder first keeps setViewState and k from treating a detached holder as live.
     */
    override fun p(holder: U.z0_2) {
        val item = holder as ImageItemViewHolder
        boundHolders.remove(item)
        item.resetImage()
    }

    /**
     * Equal states return early. Only attached holders are rebound; the others are updated when
     * they are bound or attached again.
     */
    @JvmName("updateViewState")
    fun setViewState(state: SelectionState) {
        if (viewState != state) {
            viewState = state
            val iterator = boundHolders.iterator()
            while (iterator.hasNext()) {
                iterator.next().bindButtons()
            }
        }
    }
}
