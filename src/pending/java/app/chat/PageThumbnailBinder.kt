/*
 * Inflates one row per page into the holder's container, labels it, wires its remove button, then
 * loads that page's bitmap on the IO dispatcher. Because each load is awaited inside the loop,
 * each row is filled in before the next one is inflated.
 */
package app.chat

import android.widget.LinearLayout
import app.billing.list.ActionClickListener
import app.persistence.SlotEntry
import app.ui.binding.RecyclerScreenBinding
import app.update.VenueBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun bindThumbnails(
    pages: List<SlotEntry>,
    b: RecyclerScreenBinding,
    holder: PageSectionHolder,
    state: Boolean
) {
    pages.forEachIndexed { i, page ->
        val item = VenueBinding.bind(
            b.inflater.inflate(
                R.layout.ui_order_row,
                holder.binding.containerView as LinearLayout,
                false
            ).also { (holder.binding.containerView as LinearLayout).addView(it) }
        )
        item.root.addViewTo(item.root)
        // A blank label falls back to a numbered placeholder that counts from 1, so index 0 shows
        // as item 1.
        item.header.text = page.label.ifBlank { b.context.getString(R.string.item_img_placeholder, i + 1) }
        val desc = b.context.getString(R.string.remove_image_content_description, i + 1)
        item.footer.contentDescription = desc
        // The remove button stays disabled while state is true.
        item.footer.isEnabled = !state
        item.footer.setOnClickListener(ActionClickListener(b, holder, page, 13))
        val bmp = withContext(Dispatchers.IO) { loadBitmap(page.file) }
        // A null bitmap leaves the row's image unset.
        bmp?.let { item.container.setImageBitmap(it) }
    }
}
