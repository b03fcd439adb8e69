/*
 * The home screen's category strip: a horizontal RecyclerView (container) over a diffed list of
 * CategoryCard tiles (adapter). A tile shows the category's photo, when it has one, under its
 * title; a click hands the card's key to onClicked. Photos are decoded by loader in scope at the
 * tile's laid-out size. The strip's scroll position starts from savedState (restored once, after
 * the first list is committed: restoreScroll) and is reported to onMediaResolved whenever
 * scrolling settles, so the owner can keep it.
 */
package common

import android.content.Context
import android.os.Parcelable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.booking5.ImageLoader
import kotlinx.coroutines.CoroutineScope
import app.items.CategoryCard
import app.map.SelectionClickListener
import app.ui2.KeyDiffCallback
import app.ui2.PhotoAdapter
import app.update.ViewUtils
import app.util.DiffListAdapter
import app.util.ViewHolder
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class ListViewHolder(
	val context: Context,
	val loader: ImageLoader,
	val scope: CoroutineScope,
	val onMediaResolved: (Parcelable?) -> Unit,
	var savedState: Parcelable?,
	val onClicked: (String) -> Any?,
) {
	/** One tile: its card, the photo view and the photo load in flight. */
	class TileHolder(val root: LinearLayout, val image: ImageView) : ViewHolder(root) {
		var item: CategoryCard? = null
		var job: Job? = null
	}

	val layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

	/** The tiles' PhotoAdapter: a tile's click (the first commit's SelectionClickListener) hands its key to its listener. */
	@Suppress("UNCHECKED_CAST")
	val host = PhotoAdapter(loader, scope, onClicked as (Any) -> Any?)

	val adapter: DiffListAdapter<CategoryCard> = object : DiffListAdapter<CategoryCard>(KeyDiffCallback(2)) {
		override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
			val root = ViewUtils.createColumn(parent.context)
			val image = ImageView(parent.context).apply {
				scaleType = ImageView.ScaleType.CENTER_CROP
				clipToOutline = true
				importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
			}
			val width = ViewUtils.dpToPx(parent.context, 140)
			root.addView(image, LinearLayout.LayoutParams(width, ViewUtils.dpToPx(parent.context, 96)))
			root.layoutParams = RecyclerView.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
				marginEnd = ViewUtils.dpToPx(parent.context, 12)
			}
			return TileHolder(root, image)
		}

		override fun onBindViewHolder(holder: ViewHolder, position: Int) {
			val tile = holder as TileHolder
			val card = getItem(position)
			tile.item = card
			tile.job?.cancel()
			tile.image.setImageDrawable(null)
			// Everything after the photo is the text column, rebuilt on each bind.
			while (tile.root.childCount > 1) tile.root.removeViewAt(1)
			ViewUtils.addWithTopMargin(tile.root, ViewUtils.createTitle(tile.root.context, card.title), 8)
			card.text?.let { ViewUtils.addWithTopMargin(tile.root, ViewUtils.createText(tile.root.context, it, 13f), 2) }
			tile.root.setOnClickListener(SelectionClickListener(host, card, 0))
			val photo = card.photo
			tile.image.visibility = if (photo != null) View.VISIBLE else View.GONE
			if (photo != null) {
				tile.image.post {
					// The holder may show another card by the time the view is laid out.
					if (tile.item == card) {
						tile.job = scope.launch {
							tile.image.setImageBitmap(loader.decodePhoto(photo, tile.image.width, tile.image.height))
						}
					}
				}
			}
		}

		override fun onViewRecycled(holder: ViewHolder) {
			(holder as TileHolder).job?.cancel()
		}
	}

	val container: RecyclerView = RecyclerView(context).apply {
		layoutManager = this@ListViewHolder.layoutManager
		adapter = this@ListViewHolder.adapter
		clipToPadding = false
		val pad = ViewUtils.dpToPx(context, 16)
		setPaddingRelative(pad, 0, pad, 0)
		addOnScrollListener(object : RecyclerView.OnScrollListener() {
			override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
				if (newState == RecyclerView.SCROLL_STATE_IDLE) {
					onMediaResolved(layoutManager?.onSaveInstanceState())
				}
			}
		})
	}

	/** Applies the saved scroll position once; later lists keep the current position. */
	fun restoreScroll() {
		val state = savedState ?: return
		savedState = null
		layoutManager.onRestoreInstanceState(state)
	}
}
