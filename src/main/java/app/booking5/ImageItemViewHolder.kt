/*
 * Holds one photo row's views and the job loading its image, so the adapter can cancel loads and
 * bind the toggle button for the bound item.
 */
package app.booking5

import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import app.billing2.BindingHolder
import app.common.BookingUtils
import app.coroutine.AppUtils
import app.model.RoomCard2
import app.util.ViewHolder
import kotlinx.coroutines.Job

class ImageItemViewHolder(
    val adapter: PhotoAdapter,
    val binding: BindingHolder
) : ViewHolder(binding.first as LinearLayout) {
    var loadJob: Job? = null
    var viewData: RoomCard2? = null

    init {
        val view = binding.first as LinearLayout
        view.clipToOutline = true
        AppUtils.getAppComponent(view).inject(view)
    }

    /**
     * Cancels any pending image load before clearing the fifth view's drawable; a null job skips
     * straight to clearing.
     */
    fun resetImage() {
        val job = loadJob
        if (job != null) {
            job.cancel(null)
        }
        (binding.fifth as ImageView).setImageDrawable(null)
    }

    fun bindButtons() {
        // Does nothing until both viewData and the adapter's onClick are set.
        val item = viewData ?: return
        val action = adapter.onClick ?: return
        BookingUtils.bindToggleButton(binding.fourth as ImageButton, item.id, adapter.viewState, action)
    }
}
