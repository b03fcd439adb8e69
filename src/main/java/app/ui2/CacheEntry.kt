/*
 * The home screen's room list: a horizontal RecyclerView (container) over a diffed list of
 * RoomCard2 rows (adapter). A row shows the room's photo, name and address; a click hands the
 * room id to onClicked. Photos are decoded by loader in scope at the photo view's laid-out size.
 */
package app.ui2

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.booking5.ImageLoader
import app.booking5.ItemComparator
import kotlinx.coroutines.CoroutineScope
import app.model.RoomCard2
import app.update.ViewUtils
import app.util.DiffListAdapter
import app.util.ViewHolder
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class CacheEntry(
	val context: Context,
	val loader: ImageLoader,
	val scope: CoroutineScope,
	val onClicked: (Int) -> Any?,
) {
	/**
	 * item records which room is bound now and job records that room's photo decode. The posted
	 * callback and recycling read both fields.
	 */
	class RoomHolder(val root: LinearLayout, val image: ImageView) : ViewHolder(root) {
		var item: RoomCard2? = null
		var job: Job? = null
	}

	val adapter: DiffListAdapter<RoomCard2> = object : DiffListAdapter<RoomCard2>(ItemComparator<Any>(0)) {
		override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
			// The image is child 0 and stays for the holder's life; the name and address are added
			// after it on each bind.
			val root = ViewUtils.createColumn(parent.context)
			val image = ImageView(parent.context).apply {
				scaleType = ImageView.ScaleType.CENTER_CROP
				clipToOutline = true
				importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
			}
			// Card and image share a 240 dp width; the image is 150 dp high and each card keeps 12
			// dp before the next.
			val width = ViewUtils.dpToPx(parent.context, 240)
			root.addView(image, LinearLayout.LayoutParams(width, ViewUtils.dpToPx(parent.context, 150)))
			root.layoutParams = RecyclerView.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
				marginEnd = ViewUtils.dpToPx(parent.context, 12)
			}
			return RoomHolder(root, image)
		}

		override fun onBindViewHolder(holder: ViewHolder, position: Int) {
			val row = holder as RoomHolder
			val room = getItem(position)
			row.item = room
			// Cancels the previous room's decode and clears its bitmap, so a reused holder never
			// shows an old photo while the new one loads.
			row.job?.cancel()
			row.image.setImageDrawable(null)
			// Removes everything after the image, so rebinding does not stack extra name and
			// address rows.
			while (row.root.childCount > 1) row.root.removeViewAt(1)
			ViewUtils.addWithTopMargin(row.root, ViewUtils.createTitle(row.root.context, room.name), 8)
			ViewUtils.addWithTopMargin(row.root, ViewUtils.createText(row.root.context, room.address, 13f), 2)
			row.root.setOnClickListener { onClicked(room.id) }
			val photo = room.photo
			row.image.visibility = if (photo != null) View.VISIBLE else View.GONE
			if (photo != null) {
				// Posting waits for layout so the decode gets the image's real width and height.
				// The equality check skips the load when the holder was bound to another room in
				// the meantime.
				row.image.post {
					if (row.item == room) {
						// Stored so that the next bind or a recycle cancels it.
						row.job = scope.launch {
							row.image.setImageBitmap(loader.decodePhoto(photo, row.image.width, row.image.height))
						}
					}
				}
			}
		}

		// Stops an in-flight decode for a row leaving the screen.
		override fun onViewRecycled(holder: ViewHolder) {
			(holder as RoomHolder).job?.cancel()
		}
	}

	val container: RecyclerView = RecyclerView(context).apply {
		layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
		adapter = this@CacheEntry.adapter
		// With the 16 dp side padding, the first and last cards start inset, while scrolled cards
		// still draw into the padding.
		clipToPadding = false
		val pad = ViewUtils.dpToPx(context, 16)
		setPaddingRelative(pad, 0, pad, 0)
	}
}
