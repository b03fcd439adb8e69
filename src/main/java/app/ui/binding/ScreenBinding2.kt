/*
 * Holds the views and helpers for several screens in nine untyped slots. The two constructors fill
 * them directly, and the companion factories fill them with child views looked up by ID, so the
 * same slot holds a different type depending on who created the instance. For the photo thumbnail
 * strip, attachScrollListener registers a scroll listener on the strip's view tree.
 * loadVisibleImages then starts a load for each frame near the viewport and cancels and clears
 * frames that have moved away. detach reverses the registration, cancels every pending load and
 * empties every image; read each slot only as the type its creator stored.
 */
package app.ui.binding

import place.psycho.prototype.R

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.billing2.BindingHolder
import app.booking3.MessagingHelper
import app.booking5.ActionRef
import app.booking5.ClickDispatcher
import app.booking5.ImageLoader
import app.booking5.ReceiverActionReference
import app.booking5.ReceiverFunctionAdapter
import app.booking5.ScreenActionHandler
import app.coroutine.AppUtils
import app.geo.Photo
import app.navigation.AppScreen
import kotlinx.coroutines.Job
import app.tasks.launch
import app.ui2.LayoutChangeListener3
import app.ui2.ScrollChangeHandler
import app.ui2.Thumbnail
import app.ui2.loadThumbnail
import kotlinx.coroutines.CoroutineScope
import app.update.ViewUtils

// Shared holder: each constructor and factory stores different objects in these slots.
class ScreenBinding2 {
    /**
     * In the thumbnail strip, the ViewTreeObserver that scrollListener was added to. Null means
     * detached, which makes loadVisibleImages do nothing; the factories store an unrelated view or
     * nested binding here.
     */
    @JvmField var scrollObserver: Any? = null
    /**
     * In the thumbnail strip, a map from frame index to the cancel handle of that frame's running
     * load. There is at most one entry per index, which keeps a frame from getting two loads at
     * once.
     */
    @JvmField var loadJobs: Any? = null
    /**
     * In the thumbnail strip, the single ScrollChangeHandler instance. It must be the same object
     * passed to both addOnScrollChangedListener and removeOnScrollChangedListener, or removal does
     * nothing.
     */
    @JvmField var scrollListener: Any? = null
    /**
     * In the thumbnail strip, the HorizontalScrollView whose scrollX and width define the loading
     * window; the first constructor stores the action reference here instead.
     */
    @JvmField var scrollContainer: Any? = null
    /**
     * In the thumbnail strip, the ImageLoader that decodes each photo's inline backdrop.
     */
    @JvmField var images: Any? = null
    /**
     * In the thumbnail strip, the photo list passed in; the first constructor stores the AppScreen
     * here.
     */
    @JvmField var scrollView: Any? = null
    /**
     * In the thumbnail strip, the CoroutineScope that every load job is launched on.
     */
    @JvmField var scope: Any? = null
    /**
     * In the thumbnail strip, the Thumbnail list, index-aligned with the photo list and with the
     * keys of loadJobs.
     */
    @JvmField var items: Any? = null
    /**
     * In the thumbnail strip, the horizontal LinearLayout row that holds every frame and is the
     * strip's only child.
     */
    @JvmField var container: Any? = null

    /**
     * Keeps the host, screen, primary action, receiver and reference, and derives the Context and
     * LayoutInflater from host.root. It attaches that root through the component it resolves and
     * wires the confirm, cancel and primary buttons to their own ClickDispatcher. The secondary
     * action, handler and tertiary action are reachable only through those dispatchers, not
     * through any slot.
     */
    internal constructor(host: SessionHost, screen: AppScreen, primaryAction: ActionRef, receiver: ReceiverFunctionAdapter, 
        secondaryAction: ActionRef, handler: ScreenActionHandler, tertiaryAction: ActionRef, reference: ReceiverActionReference) {
        container = host
        scrollView = screen
        images = primaryAction
        scope = receiver
        scrollContainer = reference
        val scrollViewInstance = host.root
        val context = scrollViewInstance.context
        items = context
        val layoutInflater = LayoutInflater.from(context)
        loadJobs = layoutInflater
        AppUtils.getAppComponent(scrollViewInstance).applyTypeface(scrollViewInstance)
        // Each dispatcher pairs a distinct integer code with its target, so one dispatcher class
        // serves all three buttons.
        val dispatcher = ClickDispatcher(9, secondaryAction)
        host.confirmButton.setOnClickListener(dispatcher)
        val dispatcher2 = ClickDispatcher(10, handler)
        host.cancelButton.setOnClickListener(dispatcher2)
        val dispatcher3 = ClickDispatcher(11, tertiaryAction)
        host.primaryButton.setOnClickListener(dispatcher3)
    }

    /**
     * Builds a horizontal strip with one rounded frame per photo. Each frame holds a backdrop
     * decoded right away from the photo's inline data, with an empty image view on top. The top
     * views stay empty until loadVisibleImages fills them, and nothing is registered for scrolling
     * until attachScrollListener is called.
     */
    constructor(context: Context, photos: List<Photo>, loader: ImageLoader, chatScope: CoroutineScope, padding: Int) {
        scrollView = photos
        images = loader
        scope = chatScope
        scrollContainer = HorizontalScrollView(context).apply {
            id = R.id.thumbnailStrip
            // The same padding is applied at start and end, and clipToPadding is false, so frames
            // draw into the padding while scrolling instead of being cut off at its edge.
            setPaddingRelative(padding, 0, padding, 0)
            clipToPadding = false
            isHorizontalScrollBarEnabled = false
            overScrollMode = View.OVER_SCROLL_IF_CONTENT_SCROLLS
        }
        container = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL }
        // Frames are sized 240 by 164 dp, and every frame except the last gets a 12 dp end margin.
        // With three photos, indices 0 and 1 get the gap and index 2 (lastIndex) does not, so the
        // row ends flush with the padding. With an empty photo list, the row and the items list
        // are both empty.
        items = photos.mapIndexed { position, photo ->
            val frame = FrameLayout(context).apply {
                // The rounded background is tinted with the photo's colorHex only when
                // ViewUtils.parseColor returns a value; otherwise the drawable keeps its own
                // color. clipToOutline then trims both child images to the rounded shape.
                background = ViewUtils.roundedBackground(context, 2131034196, 12, null).apply {
                    ViewUtils.parseColor(photo.colorHex)?.let { setColor(it.toInt()) }
                }
                clipToOutline = true
                contentDescription = photo.caption
                // A frame with a caption is exposed to accessibility services with that caption as
                // its description; a frame without one is skipped. Both child image views are
                // always excluded, so each frame is read as at most one node.
                importantForAccessibility = if (photo.caption == null) View.IMPORTANT_FOR_ACCESSIBILITY_NO else View.IMPORTANT_FOR_ACCESSIBILITY_YES
            }
            val backdrop = ImageView(context).apply {
                scaleType = ImageView.ScaleType.CENTER_CROP
                // The loader was stored in images a few lines above, so this cast always succeeds
                // inside this constructor.
                setImageBitmap((images as ImageLoader).decodeInlinePhoto(photo))
                importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
            }
            frame.addView(backdrop, FrameLayout.LayoutParams(-1, -1))
            val image = ImageView(context).apply {
                // Portrait photos are fitted whole inside the landscape frame, while landscape
                // photos are cropped to fill it.
                scaleType = if (photo.isPortrait) ImageView.ScaleType.FIT_CENTER else ImageView.ScaleType.CENTER_CROP
                importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
            }
            frame.addView(image, FrameLayout.LayoutParams(-1, -1))
            (container as LinearLayout).addView(frame, LinearLayout.LayoutParams(ViewUtils.dp(context, 240), ViewUtils.dp(context, 164)).apply {
                if (position < photos.lastIndex) marginEnd = ViewUtils.dp(context, 12)
            })
            Thumbnail(frame, image)
        }
        // The job map starts empty. The scroll handler is created here but only takes effect once
        // attachScrollListener adds it to a live observer.
        loadJobs = mutableMapOf<Int, Job>()
        scrollListener = ScrollChangeHandler(0, this)
        (scrollContainer as HorizontalScrollView).addView(container as LinearLayout)
    }

    constructor()

    /**
     * Only valid for instances whose creator put a ScrollView in this slot; otherwise the cast
     * throws ClassCastException.
     */
    fun getScrollView(): ScrollView {
        return scrollView as ScrollView
    }

    /**
     * Only valid for instances whose creator put a SwipeRefreshLayout in this slot; otherwise the
     * cast throws ClassCastException.
     */
    fun getSwipeRefreshLayout(): SwipeRefreshLayout {
        return scope as SwipeRefreshLayout
    }

    /**
     * Only valid for instances whose creator put a HorizontalScrollView in this slot, as the
     * thumbnail strip does.
     */
    fun getHorizontalScrollView(): HorizontalScrollView {
        return scrollContainer as HorizontalScrollView
    }

    /**
     * Does nothing while the stored observer is still alive, so calling it twice never adds the
     * listener twice. If the stored observer has died, the listener is registered on the strip's
     * current observer. When the strip is already laid out with no layout pending, frame bounds
     * are final and images load at once. Otherwise a LayoutChangeListener3 tied to this binding is
     * added, because loadVisibleImages returns early while the width is still zero.
     */
    fun attachScrollListener() {
        val observer = scrollObserver as ViewTreeObserver?
        if (observer != null && observer.isAlive) return
        val view = scrollContainer as HorizontalScrollView
        val treeObserver = view.viewTreeObserver
        treeObserver.addOnScrollChangedListener(scrollListener as ScrollChangeHandler)
        scrollObserver = treeObserver
        if (view.isLaidOut && !view.isLayoutRequested) {
            loadVisibleImages()
        } else {
            view.addOnLayoutChangeListener(LayoutChangeListener3(2, this))
        }
    }

    /**
     * ViewTreeObserver throws IllegalStateException when used after it is no longer alive, so a
     * stored observer that died (merged into the window's on attach) gives way to the strip's
     * current one for the removal. Clearing scrollObserver makes later loadVisibleImages calls
     * return at once until the strip is attached again.
     */
    fun detach() {
        val observer = scrollObserver as ViewTreeObserver?
        if (observer != null) {
            val liveObserver = if (observer.isAlive) observer else (scrollContainer as HorizontalScrollView).viewTreeObserver
            liveObserver.removeOnScrollChangedListener(scrollListener as ScrollChangeHandler)
        }
        scrollObserver = null
        
        @Suppress("UNCHECKED_CAST")
        val jobs = loadJobs as MutableMap<Int, Job>
        for (handle in jobs.values) {
            handle.cancel(null)
        }
        jobs.clear()
        
        @Suppress("UNCHECKED_CAST")
        val itemList = items as List<Thumbnail>
        // Removing each top image drops the bitmap references. A frame counts as unloaded again
        // once its drawable is null, so the next visible pass reloads it.
        itemList.forEach { thumb ->
            val imageView = thumb.image
            imageView.setImageDrawable(null)
        }
    }

    /**
     * Returns without work when detached, when the strip is off-window, or when it has zero width.
     * Each frame is loaded or released depending on whether it overlaps the viewport widened by
     * that frame's own width on both sides.
     */
    fun loadVisibleImages() {
        if (scrollObserver == null) return
        val view = scrollContainer as HorizontalScrollView
        if (!view.isAttachedToWindow || view.width == 0) return
        val x = view.scrollX
        // Example: with scrollX 300 and width 1000, the visible span is 300 to 1300. A 720 px
        // frame widens that span to -420 through 2020.
        val rightEdge = x + view.width
        
        @Suppress("UNCHECKED_CAST")
        val itemList = items as List<Thumbnail>
        itemList.forEachIndexed { index, thumb ->
            val frameView = thumb.frame
            val imageView = thumb.image
            val left = frameView.left
            
            // Frames within one frame width of the viewport are loaded ahead; the rest are released
            val farEdge = rightEdge + frameView.width
            val leftEdge = x - frameView.width
            
            // Continuing the example, a frame with left 1500 and right 2220 loads ahead because
            // 1500 < 2020 and 2220 > -420. A frame with left 2240 fails the first test and is
            // released.
            val isVisible = left < farEdge && frameView.right > leftEdge
            
            @Suppress("UNCHECKED_CAST")
            val loadJobsMap = loadJobs as MutableMap<Int, Job>
            if (isVisible) {
                // A new load starts only for a frame with no image and no pending handle, so
                // repeated scroll callbacks over the same frame do not start duplicate jobs.
                if (imageView.drawable == null && loadJobsMap[index] == null) {
                    val wrapper: suspend CoroutineScope.() -> Unit = { loadThumbnail(imageView, this@ScreenBinding2, index) }
                    // loadThumbnail receives the target view, this binding and the frame
                    // index, and the job runs on the stored CoroutineScope. Its handle is recorded so
                    // the job can be cancelled if the frame leaves the window.
                    val handle = launch(scope as CoroutineScope, null, wrapper, 3)
                    loadJobsMap[index] = handle
                }
            } else {
                // A frame outside the widened window has any pending job cancelled and removed,
                // and its image cleared. Only frames near the viewport keep bitmaps, and a frame
                // that returns is loaded again.
                loadJobsMap.remove(index)?.cancel(null)
                imageView.setImageDrawable(null)
            }
        }
    }

    companion object {
        @JvmStatic
        fun bind(view: View): ScreenBinding2 = ScreenBinding2().apply {
            container = view as LinearLayout
            var btn = ViewUtils.findView(view, 2131296766) as Button?
            images = btn ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(2131296766)}")
            btn = ViewUtils.findView(view, 2131296767) as Button?
            scope = btn ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(2131296767)}")
            btn = ViewUtils.findView(view, 2131296768) as Button?
            scrollContainer = btn ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(2131296768)}")
            var tv = ViewUtils.findView(view, 2131296769) as TextView?
            loadJobs = tv ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(2131296769)}")
            var ll = ViewUtils.findView(view, 2131296770) as LinearLayout?
            scrollView = ll ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(2131296770)}")
            btn = ViewUtils.findView(view, 2131296771) as Button?
            items = btn ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(2131296771)}")
            tv = ViewUtils.findView(view, 2131296772) as TextView?
            scrollListener = tv ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(2131296772)}")
            tv = ViewUtils.findView(view, 2131296773) as TextView?
            scrollObserver = tv ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(2131296773)}")
        }

        @JvmStatic
        fun bindEditor(view: View): ScreenBinding2 = ScreenBinding2().apply {
            container = view as LinearLayout
            var btn = ViewUtils.findView(view, 2131297245) as Button?
            images = btn ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(2131297245)}")
            var ll = ViewUtils.findView(view, 2131297248) as LinearLayout?
            scrollView = ll ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(2131297248)}")
            btn = ViewUtils.findView(view, 2131297250) as Button?
            scope = btn ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(2131297250)}")
            var tv = ViewUtils.findView(view, 2131297252) as TextView?
            loadJobs = tv ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(2131297252)}")
            tv = ViewUtils.findView(view, 2131297253) as TextView?
            scrollListener = tv ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(2131297253)}")
            btn = ViewUtils.findView(view, 2131297279) as Button?
            scrollContainer = btn ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(2131297279)}")
            btn = ViewUtils.findView(view, 2131297282) as Button?
            items = btn ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(2131297282)}")
            var et = ViewUtils.findView(view, 2131297283) as EditText?
            scrollObserver = et ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(2131297283)}")
        }

        @JvmStatic
        fun inflateProgressList(inflater: LayoutInflater, parent: ViewGroup): ScreenBinding2 {
            val view = inflater.inflate(2131427441, parent, false)
            parent.addView(view)
            return ScreenBinding2().apply {
                val btn = ViewUtils.findView(view, 2131296645) as LinearLayout?
                container = btn ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(2131296645)}")
                var ll = ViewUtils.findView(view, 2131296647) as LinearLayout?
                scrollView = ll ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(2131296647)}")
                ll = ViewUtils.findView(view, 2131296648) as LinearLayout?
                scope = ll ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(2131296648)}")
                var tv = ViewUtils.findView(view, 2131296649) as TextView?
                loadJobs = tv ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(2131296649)}")
                tv = ViewUtils.findView(view, 2131296651) as TextView?
                scrollListener = tv ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(2131296651)}")
                val pb = ViewUtils.findView(view, 2131296652) as ProgressBar?
                scrollContainer = pb ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(2131296652)}")
                val card = ViewUtils.findView(view, 2131296659)
                    ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(2131296659)}")
                val statusBinding = ActionRowBinding.bindPrimary(card)
                items = statusBinding
                tv = ViewUtils.findView(view, 2131296660) as TextView?
                scrollObserver = tv ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(2131296660)}")
                images = view as ScrollView
            }
        }

        @JvmStatic
        fun inflateFrameItems(inflater: LayoutInflater, parent: FrameLayout): ScreenBinding2 {
            val view = inflater.inflate(2131427434, parent, false)
            parent.addView(view)
            return ScreenBinding2().apply {
                val btn = ViewUtils.findView(view, 2131296431) as Button?
                images = btn ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(2131296431)}")
                var b2 = ViewUtils.findView(view, 2131296432) as Button?
                scope = b2 ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(2131296432)}")
                var ll = ViewUtils.findView(view, 2131296437) as LinearLayout?
                container = ll ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(2131296437)}")
                b2 = ViewUtils.findView(view, 2131296438) as Button?
                scrollContainer = b2 ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(2131296438)}")
                val messageView = ViewUtils.findView(view, 2131296439)
                    ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(2131296439)}")
                val statusBinding = BindingHolder.bindItemView(messageView)
                scrollObserver = statusBinding
                var tv = ViewUtils.findView(view, 2131296440) as TextView?
                loadJobs = tv ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(2131296440)}")
                ll = ViewUtils.findView(view, 2131296441) as LinearLayout?
                scrollView = ll ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(2131296441)}")
                items = view as ScrollView
                tv = ViewUtils.findView(view, 2131296443) as TextView?
                scrollListener = tv ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(2131296443)}")
            }
        }

        @JvmStatic
        fun inflateSwipeList(inflater: LayoutInflater, parent: ViewGroup): ScreenBinding2 {
            val view = inflater.inflate(2131427463, parent, false)
            parent.addView(view)
            return ScreenBinding2().apply {
                val btn = ViewUtils.findView(view, 2131297288) as LinearLayout?
                container = btn ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(2131297288)}")
                var b2 = ViewUtils.findView(view, 2131297289) as Button?
                images = b2 ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(2131297289)}")
                var tv = ViewUtils.findView(view, 2131297290) as TextView?
                loadJobs = tv ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(2131297290)}")
                val buttonsView = ViewUtils.findView(view, 2131297291)
                    ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(2131297291)}")
                val statusBinding = MessagingHelper.bindWithMessage(buttonsView)
                scrollContainer = statusBinding
                var pb = ViewUtils.findView(view, 2131297292) as ProgressBar?
                items = pb ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(2131297292)}")
                var ll = ViewUtils.findView(view, 2131297293) as LinearLayout?
                scrollView = ll ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(2131297293)}")
                val scroll = ViewUtils.findView(view, 2131297294) as ScrollView?
                scrollListener = scroll ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(2131297294)}")
                scope = view as SwipeRefreshLayout
                val card = ViewUtils.findView(view, 2131297296)
                    ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(2131297296)}")
                val statusBinding2 = ActionRowBinding.bindPrimary(card)
                scrollObserver = statusBinding2
            }
        }

        @JvmStatic
        fun inflateFrameDetail(inflater: LayoutInflater, parent: FrameLayout): ScreenBinding2 {
            val view = inflater.inflate(2131427439, parent, false)
            parent.addView(view)
            return ScreenBinding2().apply {
                var tv = ViewUtils.findView(view, 2131296540) as TextView?
                loadJobs = tv ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(2131296540)}")
                var ll = ViewUtils.findView(view, 2131296598) as LinearLayout?
                container = ll ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(2131296598)}")
                tv = ViewUtils.findView(view, 2131296611) as TextView?
                scrollListener = tv ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(2131296611)}")
                tv = ViewUtils.findView(view, 2131296643) as TextView?
                scrollObserver = tv ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(2131296643)}")
                tv = ViewUtils.findView(view, 2131296735) as TextView?
                scrollContainer = tv ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(2131296735)}")
                var btn = ViewUtils.findView(view, 2131296882) as Button?
                images = btn ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(2131296882)}")
                btn = ViewUtils.findView(view, 2131297128) as Button?
                scope = btn ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(2131297128)}")
                tv = ViewUtils.findView(view, 2131297303) as TextView?
                items = tv ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(2131297303)}")
                scrollView = view as ScrollView
            }
        }

        @JvmStatic
        fun inflateSearch(inflater: LayoutInflater, parent: ViewGroup): ScreenBinding2 {
            val view = inflater.inflate(2131427466, parent, false)
            parent.addView(view)
            return ScreenBinding2().apply {
                val btn = ViewUtils.findView(view, 2131297311) as LinearLayout?
                container = btn ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(2131297311)}")
                var tv = ViewUtils.findView(view, 2131297312) as TextView?
                loadJobs = tv ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(2131297312)}")
                tv = ViewUtils.findView(view, 2131297313) as TextView?
                scrollListener = tv ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(2131297313)}")
                var b2 = ViewUtils.findView(view, 2131297314) as Button?
                images = b2 ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(2131297314)}")
                val editText = ViewUtils.findView(view, 2131297315) as EditText?
                scrollContainer = editText ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(2131297315)}")
                var ll = ViewUtils.findView(view, 2131297316) as LinearLayout?
                scrollView = ll ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(2131297316)}")
                var pb = ViewUtils.findView(view, 2131297317) as ProgressBar?
                items = pb ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(2131297317)}")
                val card = ViewUtils.findView(view, 2131297318)
                    ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(2131297318)}")
                val statusBinding = ActionRowBinding.bindPrimary(card)
                scrollObserver = statusBinding
                scope = view as ScrollView
            }
        }

        @JvmStatic
        fun setTextOrHide(view: TextView, text: String?) {
            view.text = text
            view.visibility = if (text != null) View.VISIBLE else View.GONE
        }
    }
}
