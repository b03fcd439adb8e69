/*
 * The horizontal card lists of the "why us" panel (StationInfoPanel): highlight cards
 * (HighlightKey: a numbered picture with title and text) and review cards (ReviewKey: the room's
 * name, the review and its author). A review card opens its room through listener with the room
 * id (ActionClickListener3 kind 4). images and scope are kept for cards that load pictures. The
 * home strip's category tiles hand their keys to listener through it (SelectionClickListener).
 */
package app.ui2

import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.booking5.ImageLoader
import app.booking6.ActionClickListener3
import kotlinx.coroutines.CoroutineScope
import app.update.ViewUtils
import place.psycho.prototype.R

class PhotoAdapter(
  val images: ImageLoader,
  val scope: CoroutineScope,
  val listener: (Any) -> Any?,
) : ListAdapter<KeyProvider, PhotoAdapter.CardHolder>(KeyDiffCallback(0) as DiffUtil.ItemCallback<KeyProvider>) {

  class CardHolder(val card: LinearLayout) : RecyclerView.ViewHolder(card)

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CardHolder {
    val context = parent.context
    val card = ViewUtils.createColumn(context).apply {
      background = ViewUtils.roundedBackground(context, R.color.card_background, 16, null)
      val pad = ViewUtils.dpToPx(context, 16)
      setPadding(pad, pad, pad, pad)
      clipToOutline = true
    }
    // Cards are 280 dp wide, so the next one peeks in at the edge of the list.
    card.layoutParams = RecyclerView.LayoutParams(ViewUtils.dpToPx(context, 280), ViewGroup.LayoutParams.MATCH_PARENT).apply {
      marginEnd = ViewUtils.dpToPx(context, 12)
    }
    return CardHolder(card)
  }

  override fun onBindViewHolder(holder: CardHolder, position: Int) {
    val card = holder.card
    val context = card.context
    card.removeAllViews()
    when (val item = getItem(position)) {
      is HighlightKey -> {
        card.setOnClickListener(null)
        card.isClickable = false
        card.addView(ImageView(context).apply {
          setImageResource(item.value.image)
          scaleType = ImageView.ScaleType.FIT_START
          importantForAccessibility = ImageView.IMPORTANT_FOR_ACCESSIBILITY_NO
        }, LinearLayout.LayoutParams(ViewUtils.dpToPx(context, 48), ViewUtils.dpToPx(context, 48)))
        ViewUtils.addWithTopMargin(card, ViewUtils.createTitle(context, "${item.number}. ${item.value.title}"), 12)
        ViewUtils.addWithTopMargin(card, ViewUtils.createText(context, item.value.text, 15f), 6)
      }
      is ReviewKey -> {
        ViewUtils.addWithTopMargin(card, ViewUtils.createTitle(context, item.value.name), 0)
        ViewUtils.addWithTopMargin(card, ViewUtils.createText(context, item.value.text, 15f), 8)
        ViewUtils.addWithTopMargin(card, ViewUtils.createText(context, item.value.author, 13f).apply {
          gravity = Gravity.END
        }, 8)
        card.setOnClickListener(ActionClickListener3(this, 4, item.value))
      }
    }
  }
}
