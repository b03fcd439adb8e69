/*
 * Sets up the list screen: picks layout modes from the device configuration, builds the
 * RecyclerView adapter chain and wires the screen's buttons. Property initializers run in
 * declaration order before init, so context, isCompact, isPhone, header and adapterRef already
 * exist when init uses them. Row holders read expandedItems, context and isCompact back from this
 * object through the adapter's owner.
 */
package app.cart2

import android.content.Context
import android.graphics.Paint
import android.view.LayoutInflater
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import app.geo.Photo
import app.list.ListItem
import kotlinx.coroutines.CoroutineScope
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.billing.list.DetailAdapter
import app.booking5.BookingViewModel
import app.booking5.CheckoutActionHandler
import app.booking5.EventDispatcher
import app.booking5.ImageLoader
import app.color.ColorResolver
import app.coroutine.AppUtils
import androidx.core.graphics.drawable.DrawableCompat
import app.list.ListSelection
import app.ui.binding.ActionRowBinding
import app.ui.binding.ListScreenBinding2
import app.util.CompositeAdapter

class ListSectionBinder(
    val binding: ListScreenBinding2,
    val model: BookingViewModel,
    val callbacks: CoroutineScope,
    val photos: ImageLoader,
    val actions: CheckoutActionHandler,
    val listener: EventDispatcher
) {

    /**
     * Ids of expanded rows; DetailRowHolder.bind checks membership to decide whether to show a
     * row's note.
     */
    val expandedItems: MutableSet<Any> = LinkedHashSet()

    val context: Context = binding.topPanel.context
    // Narrow screen combined with a large font scale
    val isCompact =
        context.resources.configuration.run { screenWidthDp < 375 && fontScale >= 1.5f }
    // Small screens show the action row as a list header instead of in the layout
    val isPhone = context.resources.configuration.run { !(screenWidthDp >= 375 && screenHeightDp > 600) }
    /**
     * For example, 360x640 dp counts as a phone because its width is under 375, while 411x731 dp
     * does not. On a phone the header is inflated on its own and becomes the list's first item.
     */
    val header = if (isPhone) {
        ActionRowBinding.bindSecondary(LayoutInflater.from(context).inflate(2131427469, null, false))
    } else {
        binding.detailHolder as ActionRowBinding
    }

    val adapterRef = DetailAdapter(this)
    var selection: ListSelection? = null

    /** The scope the rows' thumbnail loads run in. */
    val scope: CoroutineScope get() = callbacks

    /**
     * Loads [photo] into the row's photo view as a square thumbnail of 64 dp ([density] pixels per
     * dp); the placeholder stays when it can't be decoded.
     */
    suspend fun loadThumbnail(photo: Photo, density: Float, holder: DetailRowHolder) {
        val size = (64 * density).toInt()
        val bitmap = photos.decodePhoto(photo, size, size) ?: return
        holder.viewBinding.photo.scaleType = ImageView.ScaleType.CENTER_CROP
        holder.viewBinding.photo.setImageBitmap(bitmap)
    }

    // Taps in the rows reach the screen's EventDispatcher as RowEvents, which the screen acts on.
    fun onItemClick(item: ListItem) = listener(RowEvent(RowEvent.Kind.OPEN, item))
    fun onPrimaryClick(item: ListItem) = listener(RowEvent(RowEvent.Kind.PRIMARY, item))
    fun onSecondaryClick(item: ListItem) = listener(RowEvent(RowEvent.Kind.SECONDARY, item))
    fun onCommentClick(item: ListItem) = listener(RowEvent(RowEvent.Kind.COMMENT, item))
    fun onRemoveOption(item: ListItem, option: ListItem.Option) = listener(RowEvent(RowEvent.Kind.REMOVE_OPTION, item, option))
    fun onAddOption(item: ListItem) = listener(RowEvent(RowEvent.Kind.ADD_OPTION, item))
    fun onActionClick(item: ListItem, action: ListItem.Action) = listener(RowEvent(RowEvent.Kind.ACTION, item, action))

    init {
        binding.topPanel.let { topView ->
            AppUtils.getAppComponent(topView).inject(topView)
        }

        val listView = binding.container as RecyclerView
        listView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)

        var adapterItem: RecyclerView.Adapter<out RecyclerView.ViewHolder> = adapterRef
        if (isPhone) {
            val headerLayout = header.layout
            AppUtils.getAppComponent(headerLayout).inject(headerLayout)

            // The header comes first, so it scrolls with the list above the detail rows.
            val adapters = arrayOf<RecyclerView.Adapter<out RecyclerView.ViewHolder>>(CompositeAdapter(headerLayout), adapterRef)
            adapterItem = CompositeAdapter(adapters)
        }

        listView.adapter = adapterItem
        // With no item animator, changes such as expanding a row apply without RecyclerView's
        // default animations.
        listView.itemAnimator = null

        // Index 2 of the relative compound drawables is the end drawable; mutate keeps the tint
        // from reaching drawables that share its state.
        val drawable = binding.refreshButton.compoundDrawablesRelative[2]
        if (drawable != null) {
            DrawableCompat.setTint(drawable.mutate(), ColorResolver.resolve(context, 2131034170))
        }

        binding.refreshButton.setOnClickListener(SectionClickListener(this, 0))
        (binding.loadingView as Button).setOnClickListener(SectionClickListener(this, 1))
        (binding.emptyView as Button).setOnClickListener(SectionClickListener(this, 2))
        binding.actionButton.setOnClickListener(SectionClickListener(this, 3))
        (binding.root as ImageButton).setOnClickListener(SectionClickListener(this, 4))
        binding.countText.run {
            paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        }
        // Uses the same condition as the rows: 360 dp wide at font scale 1.5 stacks the overlay
        // vertically and drops the divider's start margin.
        if (isCompact) {
            (binding.overlayView as LinearLayout).orientation = LinearLayout.VERTICAL
            val dividerView = binding.dividerView as LinearLayout
            val layoutParams = dividerView.layoutParams as LinearLayout.LayoutParams
            layoutParams.marginStart = 0
            dividerView.layoutParams = layoutParams
        }
    }
}
