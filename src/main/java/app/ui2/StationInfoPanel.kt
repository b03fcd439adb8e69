/*
 * Builds a station info panel or wires up a listing screen, depending on which constructor runs,
 * and both modes share the same fields with different contents. In view mode, the first
 * constructor creates two labels, two styled texts and two horizontal photo lists inside a hidden
 * vertical layout. Later, showContent fills them from a Showcase and shows or hides that layout.
 * In binding mode, the second constructor stores callbacks and the screen context, and
 * showOptionsDialog uses that context to open a choice dialog.
 */
package app.ui2

import place.psycho.prototype.R

import android.app.AlertDialog
import android.content.Context
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.Button
import android.widget.LinearLayout
import android.widget.Scroller
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.actions.ButtonRowBinder
import app.billing2.BindingHolder
import app.booking5.ChoiceClickListener
import app.booking5.EventDispatcher
import app.booking5.ImageLoader
import app.booking5.ReceiverActionReference
import app.booking5.ScreenActionHandler
import app.cache.DispatchFunction
import app.chat.TicketPickerActions
import app.coroutine.AppUtils
import app.model.Showcase
import app.ui.binding.ListSectionBinding
import app.ui.binding.ListingBinding
import app.ui.binding.TwoLineItemBinding
import app.layouts.ButtonRowBinding
import app.update.ViewUtils
import app.util.SnapAttacher
import kotlinx.coroutines.CoroutineScope
import tickets.TicketDraftViewModel

// Each field holds either a station info view or a part of the screen binding, depending on the constructor used.
class StationInfoPanel {

    companion object {
        @JvmStatic
        fun bindRow(
            row: TwoLineItemBinding,
            labelRes: Int,
            value: String?,
            enabled: Boolean,
            onClick: () -> Unit,
        ) {
            // A null value hides the whole row, while an empty string still shows it.
            row.root.visibility = if (value != null) View.VISIBLE else View.GONE
            row.root.isEnabled = enabled
            row.firstText.setText(labelRes)
            row.secondText.text = value
            row.secondText.setCompoundDrawablesRelativeWithIntrinsicBounds(
                0,
                0,
                R.drawable.content,
                0,
            )
            // setOnClickListener replaces any earlier listener, so a row bound again never keeps
            // an older callback.
            row.root.setOnClickListener { onClick() }
        }

        /**
         * Returns a horizontal list with no scroll bar, with the snap helper attached here so
         * every list built this way snaps.
         */
        @JvmStatic
        fun createRecycler(context: Context, adapter: PhotoAdapter): RecyclerView {
            val recycler = RecyclerView(context).apply {
                layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                this.adapter = adapter
                isHorizontalScrollBarEnabled = false
            }
            // Attach the snap helper to the list.
            val snapHelper = SnapAttacher()
            val attached = snapHelper.recyclerView
            // If the helper is already on this same list, it returns at once, so the listeners are
            // never added twice.
            if (attached === recycler) {
                return recycler
            }
            val scrollListener = snapHelper.scrollListener
            // A helper bound to another list is first detached from it by removing its scroll
            // listener and clearing its fling listener.
            if (attached != null) {
                attached.removeOnScrollListener(scrollListener)
                attached.onFlingListener = null
            }
            snapHelper.recyclerView = recycler
            // A list can hold only one fling listener, so one that already has one makes this
            // throw IllegalStateException instead of being overwritten.
            if (recycler.onFlingListener != null) {
                throw IllegalStateException("An instance of OnFlingListener already set.")
            }
            recycler.addOnScrollListener(scrollListener)
            recycler.onFlingListener = snapHelper
            Scroller(recycler.context, DecelerateInterpolator())
            snapHelper.snapToTargetExistingView()
            return recycler
        }
    }

    /**
     * Holds the last Showcase passed to showContent in view mode, or the open options dialog in
     * binding mode.
     */
    var shownContentOrDialog: Any? = null
    val whyTitleOrBinding: Any
    val whyIntroOrChatAction: Any
    val reviewsTitleOrAboutAction: Any
    val reviewNoteOrStationsHandler: Any
    val whyAdapterOrDispatcher: Any
    val reviewsAdapterOrContext: Any
    val reviewsListOrHolder: Any
    /**
     * Set only by the first constructor, and the second leaves it null.
     */
    var contentContainer: Any? = null

    /**
     * The callback a created ticket is handed to (an EventQueue; ActionClickListener3 kind 22
     * invokes it with the draft's created TicketItem); null until a screen sets it.
     */
    var firstAdapter: Any? = null

    constructor(
        context: Context,
        images: ImageLoader,
        chatSource: CoroutineScope,
        dispatchFunction: DispatchFunction,
    ) {
        // The texts start empty and are filled by showContent.
        whyTitleOrBinding = ViewUtils.createLabel(context, "")
        whyIntroOrChatAction = ViewUtils.createStyledText(context, "", 15f, R.color.pull_cyan, 16)
        reviewsTitleOrAboutAction = ViewUtils.createLabel(context, "")
        reviewNoteOrStationsHandler = ViewUtils.createStyledText(context, "", 13f, R.color.pull_cyan, 16)

        whyAdapterOrDispatcher = PhotoAdapter(images, chatSource, dispatchFunction)
        reviewsAdapterOrContext = PhotoAdapter(images, chatSource, dispatchFunction)

        // The first photo list is reachable only through the layout, while the second is kept in a
        // field so showContent can hide it when there are no reviews.
        val photoRecycler = createRecycler(context, whyAdapterOrDispatcher as PhotoAdapter)
        reviewsListOrHolder = createRecycler(context, reviewsAdapterOrContext as PhotoAdapter)

        val layout = ViewUtils.createLinearLayout(context)
        layout.id = R.id.select_end
        // The panel starts hidden and appears only when showContent is called with visible set to
        // true.
        layout.visibility = View.GONE
        // Children are added in display order: why title, intro, why photos, reviews title,
        // reviews list, review note.
        ViewUtils.addWithMargin(layout, whyTitleOrBinding as View, 12)
        ViewUtils.addWithMargin(layout, whyIntroOrChatAction as View, 8)
        ViewUtils.addWithMargin(layout, photoRecycler, 12)
        ViewUtils.addWithMargin(layout, reviewsTitleOrAboutAction as View, 24)
        ViewUtils.addWithMargin(layout, reviewsListOrHolder as View, 12)
        ViewUtils.addWithMargin(layout, reviewNoteOrStationsHandler as View, 12)
        contentContainer = layout
    }

    constructor(
        binding: ListingBinding,
        adapter: CoroutineScope,
        onAction: ReceiverActionReference,
        onActionId: ReceiverActionReference,
        onOpenProfile: ScreenActionHandler,
        onOpenAnnouncements: TicketPickerActions,
        onOpenNotifications: ReceiverActionReference,
        onOpenChat: ReceiverActionReference,
        onOpenAbout: ReceiverActionReference,
        onOpenStations: ScreenActionHandler,
        dispatchFunction: EventDispatcher,
    ) {
        whyTitleOrBinding = binding
        whyIntroOrChatAction = onOpenChat
        reviewsTitleOrAboutAction = onOpenAbout
        reviewNoteOrStationsHandler = onOpenStations
        whyAdapterOrDispatcher = dispatchFunction
        // The context is kept so showOptionsDialog can build its dialog from it.
        reviewsAdapterOrContext = binding.root.context
        reviewsListOrHolder = BindingHolder(
            binding.section as ListSectionBinding,
            adapter,
            onActionId,
            onOpenProfile,
            onOpenAnnouncements,
            onOpenNotifications,
            7,
        )
        AppUtils.getAppComponent(binding.root).applyTypeface(binding.root)
        val buttonRow = binding.buttonRow as ButtonRowBinding
        buttonRow.primaryButton.setText(2131690934)
        buttonRow.secondaryButton.setText(2131690943)
        // The two button labels are set before click handling is handed to onAction.
        ButtonRowBinder.bind(buttonRow, onAction)
    }

    /**
     * Needs the second constructor, because it reads the context stored there.
     */
    fun showOptionsDialog(model: TicketDraftViewModel) {
        val options = model.bookingOptions
        val labels = options.map { option -> option.title }.toMutableList()
        val context = reviewsAdapterOrContext as Context
        // The extra label goes after all option titles, so with two options it sits at index 2,
        // one past the last option.
        if (model.moreBookings) {
            labels.add(context.getString(2131690946))
        }
        (shownContentOrDialog as AlertDialog?)?.dismiss()
        shownContentOrDialog = AlertDialog.Builder(context)
            .setTitle(2131690930)
            .setItems(labels.toTypedArray(), ChoiceClickListener(options, 9, this))
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    fun showContent(description: Showcase, visible: Boolean) {
        (contentContainer as LinearLayout).visibility = if (visible) View.VISIBLE else View.GONE
        // Skipping an equal description avoids resetting the texts and resubmitting both lists.
        if (shownContentOrDialog as Showcase? == description) return
        shownContentOrDialog = description

        (whyTitleOrBinding as TextView).text = description.whyTitle
        (whyIntroOrChatAction as TextView).text = description.whyIntro
        (whyAdapterOrDispatcher as PhotoAdapter).submitList(
            description.why.mapIndexed { index, card ->
                HighlightKey(number = index + 1, value = card)
            },
        )

        val reviewsTitle = reviewsTitleOrAboutAction as TextView
        reviewsTitle.text = description.reviewsTitle
        val reviewNote = reviewNoteOrStationsHandler as TextView
        reviewNote.text = description.reviewNote
        (reviewsAdapterOrContext as PhotoAdapter).submitList(description.reviews.map(::ReviewKey))

        // With no reviews, the title, list and note are all hidden, though the list still receives
        // an empty submission.
        val hasReviews = description.reviews.isNotEmpty()
        listOf(reviewsTitle, reviewsListOrHolder as RecyclerView, reviewNote).forEach { view ->
            view.visibility = if (hasReviews) View.VISIBLE else View.GONE
        }
    }
}
