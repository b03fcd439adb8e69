/*
 * Drives a chat list screen: it binds the list to a header row and a message adapter, and it
 * forwards text edits, sends, navigation and paging taps to ChatSource and ChatActions. Scroll,
 * layout and window-focus events all lead into reportVisibleDuration, which reads the current
 * state and the adapter's list to report which operator messages are on screen. release undoes
 * what the constructor registered and cancels running work, so it must be called when the panel
 * goes away. bindPageState updates a separate pager row from shared counters.
 */
package app.chat

import place.psycho.prototype.R

import android.app.AlertDialog
import android.app.Dialog
import android.graphics.Rect
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.billing.list.ChatSource
import app.booking5.AppTypefaces
import app.coroutine.AppUtils
import app.databinding.DialogChatPdfViewerBinding
import app.booking5.LoadBitmapContinuation
import app.ui.TextChangeWatcher
import app.ui.binding.DialogTextBinding
import app.ui.binding.ListLayoutBinding
import app.ui.binding.PagerBinding
import app.util.ScrollListenerAdapter
import app.util.ViewAdapter
import kotlin.jvm.internal.Ref
import kotlin.math.max
import kotlinx.coroutines.Job
import tickets.ChatPresentation
import tickets.ChatRow

class ChatPanel(
    val binding: ListLayoutBinding,
    val coordinator: ChatSource,
    val hostCallbacks: ChatActions,
    imageLoader: LoadBitmapContinuation,
) {
    /**
     * Read by reportVisibleDuration, which reports nothing while this is null or a guest
     * presentation.
     */
    var state: ChatPresentation? = null
    var rows: List<*>? = null
    /**
     * Holds the job from the latest load-more or jump-to-oldest tap so that release can cancel it.
     */
    private var pendingJob: Job? = null
    val context = binding.rootLayout.context
    val inflater: LayoutInflater = LayoutInflater.from(context)
    val layoutManager = LinearLayoutManager(context).apply { stackFromEnd = true }
    private val contentAdapter = MessageAdapter2(coordinator, imageLoader) { hostCallbacks.openFile.invoke(it) }
    /**
     * Header row whose action button requests the next page; it is passed ahead of contentAdapter
     * to the list adapter.
     */
    private val inflatedBinding = DialogTextBinding.inflate(inflater)
    private val headerAdapter = ViewAdapter(inflatedBinding.root)
    @JvmField var alertDialog: AlertDialog? = null
    @JvmField internal var dialog: Dialog? = null
    /**
     * Scratch rectangles reused on every visibility check, so scroll and layout callbacks allocate
     * nothing.
     */
    private val childRect = Rect()
    private val parentRect = Rect()

    /**
     * Kept in a field so release can unregister the same instance; focus matters because reporting
     * requires window focus.
     */
    private val windowFocusListener = ViewTreeObserver.OnWindowFocusChangeListener { reportVisibleDuration() }
    private val layoutListener = View.OnLayoutChangeListener { _, _, _, _, _, _, _, _, _ -> reportVisibleDuration() }

    init {
        binding.rootLayout.also {
            AppUtils.getAppComponent(it).applyTo(it)
        }
        binding.titleText.setTypeface(Typeface.DEFAULT_BOLD)
        binding.subtitleText.setTypeface(Typeface.DEFAULT)
        binding.rootLayout.viewTreeObserver.addOnWindowFocusChangeListener(windowFocusListener)

        (binding.listView as RecyclerView).also {
            it.layoutManager = layoutManager
            it.adapter = ViewAdapter(headerAdapter, contentAdapter)
            it.itemAnimator = null
            // Scrolling and any relayout change which rows are on screen, so both re-run the
            // visibility report.
            it.addOnScrollListener(ScrollListenerAdapter {
                reportVisibleDuration()
            })
            it.addOnLayoutChangeListener(layoutListener)
        }
        (binding.searchField as EditText).addTextChangedListener(TextChangeWatcher {
            // Every edit pushes the whole field text to the coordinator as the draft, and null
            // text is stored as an empty string.
            coordinator.setDraft((binding.searchField as EditText).text?.toString().orEmpty())
        })
        binding.primaryButton.setOnClickListener {
            // Surrounding whitespace is dropped and a blank field sends nothing; the host gets a
            // callback through which it can write a new draft back.
            val message = (binding.searchField as EditText).text?.toString()?.trim().orEmpty()
            if (message.isNotEmpty()) {
                hostCallbacks.viewPresenter(message) { coordinator.setDraft(it) }
            }
        }
        binding.secondaryButton.setOnClickListener { hostCallbacks.gallery.invoke() }
        binding.tertiaryButton.setOnClickListener { hostCallbacks.camera.invoke() }
        inflatedBinding.root.also {
            AppUtils.getAppComponent(it).applyTo(it)
        }
        inflatedBinding.actionButton.setOnClickListener {
            pendingJob = coordinator.requestNextPage()
        }
        binding.statusText.setOnClickListener { hostCallbacks.edit(true) }
        binding.leadingView.setOnClickListener {
            pendingJob = coordinator.jumpToOldest()
        }
    }

    /**
     * Reports the highest id among operator messages whose date view is at least 1% visible
     * inside the list, while the panel is shown and focused.
     */
    fun reportVisibleDuration() {
        if (binding.rootLayout.isShown && binding.rootLayout.hasWindowFocus()) {
            val isGuest = state
            if (isGuest == null || isGuest.guest) return
            val list = (binding.listView as RecyclerView)
            // Stops when no part of the list is on screen; otherwise parentRect holds the list's
            // visible bounds for the intersections below.
            if (!list.getGlobalVisibleRect(parentRect)) return
            var id = 0L
            for (index in 0 until list.getChildCount()) {
                val childView = list.getChildAt(index)
                val holder = list.getChildViewHolder(childView)
                // Rows bound by other adapters, such as the header, are skipped, and the position
                // is resolved within contentAdapter's own list.
                if (holder.bindingAdapter === contentAdapter) {
                    val items = contentAdapter.currentList
                    val item = items.getOrNull(holder.bindingAdapterPosition) as ChatRow?
                    if (item != null && item.fromOperator) {
                        val date = childView.findViewById<View>(R.id.time)!!
                        // Visible area is compared in Long to one percent of the date view's full
                        // area, which avoids Int overflow: for a 200 by 40 view (8000 px), 80 px
                        // must show, such as 10 by 8.
                        if (date.getGlobalVisibleRect(childRect) &&
                            childRect.intersect(parentRect) &&
                            childRect.width()
                                .toLong() * 100 * childRect.height() >= date.getWidth().toLong() * date.height
                        ) {
                            id = max(id, item.id)
                        }
                    }
                }
            }
            // Zero means no row qualified, so ids at or below zero are never reported; otherwise
            // one call carries the largest id.
            if (id != 0L) hostCallbacks.historyScrolling(id)
        }
    }

    // PageBinder kind 7's names for the panel's parts (the panel was also written as ChatScreen):
    // the scope its jobs run in, the list's header and message adapters, the header's button and
    // spinner (the earlier page), the state last drawn, the dialogs it tracks, the attachments
    // shown and the job that draws them, and the newest message scrolled to (TicketAction 0).
    val scope: kotlinx.coroutines.CoroutineScope get() = coordinator
    // The viewers' name for the same source (AttachmentPreviewTask runs them in its scope).
    val controller: ChatSource get() = coordinator
    val header: RecyclerView.Adapter<*> get() = headerAdapter
    val adapter: androidx.recyclerview.widget.ListAdapter<ChatRow, *> get() = contentAdapter
    val rating = app.kinds.KindSwitchBinding(inflatedBinding.root, inflatedBinding.actionButton, inflatedBinding.root.requireViewById(R.id.dialog_text_progress))
    var lastUi: ChatPresentation?
        get() = state
        set(value) { state = value }
    var dialogToClose: Dialog?
        get() = dialog
        set(value) { dialog = value }
    var errorDialog: AlertDialog?
        get() = alertDialog
        set(value) { alertDialog = value }
    var attachments: List<Any?>? = null
    var attachmentJob: Job? = null
    var lastId: Long? = null

    /**
     * Scrolls to the last item, or puts the anchor message (index among the messages, below the
     * header rows) at offset pixels from the top; a missing anchor leaves the list alone.
     */
    fun restoreScroll(toEnd: Boolean, ui: ChatPresentation, headerCount: Int, anchorIndex: Int, offset: Int) {
        if (toEnd) {
            val last = headerCount + ui.rows.size - 1
            if (last >= 0) layoutManager.scrollToPosition(last)
        } else if (anchorIndex >= 0) {
            layoutManager.scrollToPositionWithOffset(headerCount + anchorIndex, offset)
        }
    }

    /** Removes listeners, dismisses dialogs and cancels pending work. */
    fun release() {
        // Undoes the registrations made in init; clearing the adapter detaches the bound rows.
        binding.rootLayout.viewTreeObserver.removeOnWindowFocusChangeListener(windowFocusListener)
        alertDialog?.dismiss()
        dialog?.dismiss()
        dialog = null
        pendingJob?.cancel()
        contentAdapter.cancelAllJobs()
        (binding.listView as RecyclerView).also {
            it.clearOnScrollListeners()
            it.removeOnLayoutChangeListener(layoutListener)
            it.adapter = null
        }
        // Closes the editing state that statusText opens with edit(true).
        hostCallbacks.edit.invoke(false)
    }

    companion object {
        /** Updates the pager label and arrow buttons for [index]. */
        @JvmStatic
        fun bindPageState(
            currentPage: Ref.IntRef,
            panel: ChatPanel,
            pageCount: Ref.IntRef,
            pager: PagerBinding,
            index: Int,
        ) {
            // Example: index 0 with pageCount 3 formats the label with 1 and 3, disables previous
            // and dims it to 0.35, and enables next; a single page disables both arrows.
            currentPage.element = index
            val label = panel.context.getString(
                R.string.restricted_apps_and_notifications_title,
                index + 1,
                pageCount.element
            )
            // Setting the text only when it differs avoids needless text updates and relayout.
            if (pager.pageLabel.text != label) {
                pager.pageLabel.text = label
            }
            pager.previousButton.isEnabled = currentPage.element > 0
            pager.nextButton.isEnabled = currentPage.element < pageCount.element - 1
            pager.previousButton.alpha = if (pager.previousButton.isEnabled) 1f else 0.35f
            pager.nextButton.alpha = if (pager.nextButton.isEnabled) 1f else 0.35f
        }
    }

    /**
     * The PDF viewer's form of the companion's pager update: [pdf]'s page count text and its
     * previous/next arrows for [index] of [pageCount] pages.
     */
    fun bindPageState(currentPage: Ref.IntRef, pageCount: Ref.IntRef, pdf: DialogChatPdfViewerBinding, index: Int) {
        currentPage.element = index
        val label = context.getString(R.string.restricted_apps_and_notifications_title, index + 1, pageCount.element)
        if (pdf.pageCountText.text != label) {
            pdf.pageCountText.text = label
        }
        pdf.prev.isEnabled = currentPage.element > 0
        pdf.next.isEnabled = currentPage.element < pageCount.element - 1
        pdf.prev.alpha = if (pdf.prev.isEnabled) 1f else 0.35f
        pdf.next.alpha = if (pdf.next.isEnabled) 1f else 0.35f
    }
}
