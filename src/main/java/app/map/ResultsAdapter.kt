/*
 * Builds a card for each map search result, showing a photo thumbnail, text details and a booking
 * button. onCreateViewHolder makes only an empty card shell, and onBindViewHolder clears and
 * rebuilds all of the card's children on every bind. Each photo load runs as a coroutine job
 * stored in the holder. A new bind or a recycle cancels that job first, so a late load cannot draw
 * into a reused card. setItems replaces the whole list and redraws every row.
 */
package app.map

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.R
import app.booking5.ImageLoader
import app.booking5.ReceiverActionReference
import kotlinx.coroutines.CoroutineScope
import app.coroutine.AppUtils
import app.ui.ColorResolver
import app.update.addChild
import app.update.createLabel
import app.update.createRoundedBackground
import app.update.createTextButton
import app.update.dp
import app.update.linearLayout
import kotlinx.coroutines.launch

class ResultsAdapter(
    val photoLoader: ImageLoader,
    private val scope: CoroutineScope,
    val onSelect: ReceiverActionReference,
    val onAction: ReceiverActionReference,
) : RecyclerView.Adapter<DetailViewHolder>() {

    /**
     * Holds the list passed to setItems by reference, with no copy, so the row count follows
     * whatever that list holds.
     */
    private var items: List<MapRoom> = emptyList()

    override fun getItemCount() = items.size

    /**
     * Only the shell is made here: a full-width card with an 8dp gap below it. The children depend
     * on the item and on the font scale, so they are added in onBindViewHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DetailViewHolder {
        val root = linearLayout(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
            ).apply {
                bottomMargin = context.dp(8)
            }
            background = createRoundedBackground(context, R.color.backgroundCard, 12, null)
            val padding = context.dp(8)
            setPadding(padding, padding, padding, padding)
        }
        return DetailViewHolder(root)
    }

    override fun onBindViewHolder(holder: DetailViewHolder, position: Int) {
        val item = items[position]
        val room = item.room
        // Cancels the photo job left by an earlier bind of this holder before the thumbnail view
        // is replaced.
        holder.detail?.cancel()

        with(holder.root) {
            // Recycled cards still hold the previous item's views, so they are removed before the
            // card is rebuilt.
            removeAllViews()
            // Large text (font scale 1.5 or more) stacks the info and the button vertically. At
            // 1.3 they stay side by side.
            val stackLayout = if (resources.configuration.fontScale >= 1.5f) {
                LinearLayout.VERTICAL
            } else {
                LinearLayout.HORIZONTAL
            }
            orientation = stackLayout
            gravity = Gravity.CENTER_VERTICAL

            val thumbnail = ImageView(context).apply {
                scaleType = ImageView.ScaleType.CENTER_CROP
                background = createRoundedBackground(context, R.color.surfaceSecondary, 8, null)
                clipToOutline = true
                importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
            }

            val info = LinearLayout(context).apply {
                gravity = Gravity.CENTER_VERTICAL
                // Keeps the tappable info row at least 48dp tall, even when the labels are short.
                minimumHeight = context.dp(48)
                isFocusable = true
                setOnClickListener { onSelect(room.room) }
                addView(
                    thumbnail,
                    LinearLayout.LayoutParams(
                        context.dp(64),
                        context.dp(48),
                    ),
                )
                val details = linearLayout(context)
                // The place, area and price labels appear only when their values are non-null. The
                // name label is always added.
                item.place?.let { place ->
                    details.addChild(createLabel(details.context, place, 11f, R.color.textSecondary, Gravity.CENTER_VERTICAL), 0)
                }
                details.addChild(createLabel(details.context, room.name, 15f, 0, 24), 0)
                room.area?.let { area ->
                    details.addChild(createLabel(details.context, area, 13f, R.color.textSecondary, Gravity.CENTER_VERTICAL), 2)
                }
                room.price?.let { price ->
                    details.addChild(
                        createLabel(details.context, price, 13f, 0, 24).apply {
                            // Turns on the OpenType tabular-figures feature, so every digit in a
                            // price takes the same width.
                            fontFeatureSettings = "'tnum'"
                        },
                        2,
                    )
                }
                // A width of 0 with weight 1 gives the details column all the space left after the
                // 64x48dp thumbnail.
                addView(details, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f).apply {
                    marginStart = context.dp(8)
                })
            }

            // HORIZONTAL equals 0, so the short label is used only in side-by-side layout on
            // screens narrower than 360dp. For example, a 320dp screen at font scale 1.0 gets the
            // short text.
            val stackedLabel = resources.configuration.screenWidthDp < 360 && stackLayout == 0
            val buttonText = context.getString(if (stackedLabel) R.string.booking_chip_short else R.string.booking_chip)
            val booking = createTextButton(context, buttonText, 13f).apply {
                typeface = AppUtils.getAppComponent(this).buttonTypeface()
                contentDescription = room.orderLabel
                setTextColor(ColorResolver.resolveColor(context, R.color.buttonText))
                background = createRoundedBackground(context, R.color.cardBorder, 50, null)
                val horizontalPadding = context.dp(12)
                setPadding(horizontalPadding, context.dp(5), horizontalPadding, context.dp(5))
                minHeight = context.dp(48)
                // Sets both the TextView minHeight and the View minimumHeight, so the button stays
                // at least 48dp tall.
                minimumHeight = minHeight
                gravity = Gravity.CENTER
                setOnClickListener { onAction(room.room) }
            }

            // In side-by-side layout the info row takes the leftover width and the button sits at
            // its natural size to the right. In stacked layout the button goes below, aligned to
            // the end.
            if (stackLayout == 0) {
                addView(info, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
                addView(booking, LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                ).apply {
                    marginStart = context.dp(8)
                })
            } else {
                addChild(info, 0)
                addView(
                    booking,
                    LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                    ).apply {
                        gravity = Gravity.END
                        topMargin = context.dp(8)
                    },
                )
            }

            // When there is no photo, firstOrNull yields null and the holder keeps no job.
            // Otherwise the inline decoded bitmap is shown at once, and the launched job, stored
            // for later cancelling, loads the asset image.
            holder.detail = room.photos.firstOrNull()?.let { slot ->
                thumbnail.setImageBitmap(photoLoader.decodeInlinePhoto(slot))
                scope.launch { thumbnail.setImageFromAsset(this@with, photoLoader, slot, skipIfBound = true) }
            }
        }
    }

    /**
     * Cancels the pending photo load of a card leaving the screen and clears the reference, so a
     * later bind finds nothing to cancel.
     */
    override fun onViewRecycled(holder: DetailViewHolder) {
        holder.detail?.cancel()
        holder.detail = null
    }

    /**
     * notifyDataSetChanged rebinds every visible row, because no per-item change is computed.
     */
    fun setItems(items: List<MapRoom>) {
        this.items = items
        notifyDataSetChanged()
    }
}
