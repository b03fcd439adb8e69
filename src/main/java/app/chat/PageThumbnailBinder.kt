/*
 * Inflates one row per page into the holder's container, labels it, wires its remove button, then
 * loads that page's bitmap on the IO dispatcher. Because each load is awaited inside the loop,
 * each row is filled in before the next one is inflated.
 */
package app.chat

import android.content.Context
import android.view.LayoutInflater
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.billing.list.ActionClickListener
import app.persistence.TempFileHandle as SlotEntry
import app.ui.binding.RecyclerScreenBinding
import app.update.VenueBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import place.psycho.prototype.R

suspend fun bindThumbnails(
    pages: List<SlotEntry>,
    b: RecyclerScreenBinding,
    holder: PageSectionHolder,
    state: Boolean
) {
    pages.forEachIndexed { i, page ->
        val item = VenueBinding.bind(
            (b.inflater as LayoutInflater).inflate(
                R.layout.ui_order_row,
                holder.binding.containerView as LinearLayout,
                false
            ).also { (holder.binding.containerView as LinearLayout).addView(it) }
        )
        app.common.AppUtils.addViewTo(item.root as LinearLayout, "getRoot(...)", item.root as LinearLayout, item.root as LinearLayout)
        // A blank label falls back to a numbered placeholder that counts from 1, so index 0 shows
        // as item 1.
        (item.header as TextView).text = page.label.ifBlank { (b.context as Context).getString(R.string.item_img_placeholder, i + 1) }
        val desc = (b.context as Context).getString(R.string.remove_image_content_description, i + 1)
        (item.footer as ImageButton).contentDescription = desc
        // The remove button stays disabled while state is true.
        (item.footer as ImageButton).isEnabled = !state
        (item.footer as ImageButton).setOnClickListener(ActionClickListener(b, holder, page, 13))
        val bmp = withContext(Dispatchers.IO) { loadBitmap(page.file) }
        // A null bitmap leaves the row's image unset.
        bmp?.let { (item.container as ImageView).setImageBitmap(it) }
    }
}
