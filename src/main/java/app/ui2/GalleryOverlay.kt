/*
 * Shows a list of photos as an inline slideshow inside the container, and on tap as a fullscreen
 * dialog viewer. Both slideshows get photoAt and step, so they share one photo list and one index.
 * At most one page at a time, held in pendingPage, owns the video player. refreshInlineSlot picks
 * that page from the lifecycle state, whether the viewer is open and how visible the inline page
 * is. Before ownership moves or the index changes, commitPendingPosition releases the old player
 * and keeps its playhead, so the next mount resumes from it. View tree and lifecycle observers are
 * registered only while the host is attached to a window; close sets closed so that no page is
 * picked again.
 */
package app.ui2

import app.R
import app.booking5.ImageLoader
import app.booking5.DismissHandler
import app.booking5.RoundedOutlineProvider
import app.booking6.AttachStateListener
import app.geo.Photo
import app.zoom.ProgressListener
import app.zoom.ZoomTouchListener
import app.util.fontsOf
import android.app.Dialog
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.lifecycle.Lifecycle
import kotlinx.coroutines.CoroutineScope
import androidx.lifecycle.findViewTreeLifecycleOwner
import kotlin.math.roundToInt

/** An inline photo gallery in [container] that opens a fullscreen viewer. */
class GalleryOverlay(
  val container: FrameLayout,
  val imageLoader: ImageLoader,
  val scope: CoroutineScope,
  val onIndexChanged: (Int) -> Unit,
  initiallyInline: Boolean = true,
  val onClose: (() -> Unit)? = null,
) {
  val context = container.context
  val host = FrameLayout(context)
  /**
   * Non-dark page: its slots add a cropped primary image. It gets photoAt and step, so it reads
   * photos relative to the shared index and moves that index only through step.
   */
  val inlinePage = SlideshowView(
    context,
    imageLoader,
    scope,
    dark = false,
    showBitmaps = initiallyInline,
    ::photoAt,
    ::step
  )
  val counter = createCounter()
  /**
   * Wraps the inline page's secondary image; a tap opens the fullscreen viewer.
   */
  val touchListener = ZoomTouchListener(inlinePage.current.secondaryImage, false, zoomAnimator = inlinePage, pinchCallback = ::openViewer)
  var photos: List<Photo> = emptyList()
  /**
   * Kept in 0..photos.lastIndex when photos is non-empty and 0 when it is empty, by setPhotos and
   * step.
   */
  var index = 0
  /**
   * Set by close and cleared nowhere in this class; while true, refreshInlineSlot picks no page to
   * own the player.
   */
  var closed = false
  /**
   * Reused as the out-parameter of getGlobalVisibleRect on every refreshInlineSlot call.
   */
  val visibleRect = Rect()
  var inlineMode = initiallyInline
  /**
   * Set by attachListeners and cleared by detachListeners; while null, refreshInlineSlot treats
   * the host as resumed.
   */
  var lifecycle: Lifecycle? = null

  /**
   * Stored so that detachListeners removes the listeners from the same observer they were added
   * to.
   */
  var viewTreeObserver: ViewTreeObserver? = null

  /**
   * Non-null while the viewer dialog exists; openViewer returns early while it is set, and
   * refreshInlineSlot gives playback to its pages.
   */
  var viewer: ViewerState? = null

  /** The page that currently holds the video player; null otherwise. */
  var pendingPage: SlideshowView? = null

  /** Playhead carried across page swaps, so a remount resumes where the last one stopped. */
  var playhead = 0
  /**
   * Reset to false whenever the photo list or the index changes. It is passed to new players and
   * copied onto a player that is kept.
   */
  var paused = false

  /**
   * These instances are held so that detachListeners can remove exactly the objects that
   * attachListeners added.
   */
  val lifecycleObserver = CallbackListener(this)
  val scrollListener = ScrollChangeHandler(1, this)
  val layoutListener = GlobalLayoutForwarder(this)
  val focusListener = WindowFocusListener(0, this)
  internal val attachListener = AttachStateListener(1, this)

  init {
    container.outlineProvider = RoundedOutlineProvider(1, this)
    container.clipToOutline = true
    container.addView(host, FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))
    host.addView(inlinePage.layout, FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))
    host.addView(counter, buildLayoutParams(Gravity.BOTTOM or Gravity.END, 12, null))
    host.setOnClickListener(ToggleClickListener(this, 0))
    host.setOnTouchListener(touchListener)
    addViewerActions(host)
    ViewCompat.addAccessibilityAction(host, context.getString(R.string.open_viewer), PagerClickListener(this, 0))
    host.addOnAttachStateChangeListener(attachListener)
    // An attach listener only hears about later attachments, so a host that is already attached
    // needs its listeners registered here.
    if (host.isAttachedToWindow) attachListeners()
  }

  /** Shows [photos] starting at [index]; does nothing when they are unchanged. */
  fun setPhotos(index: Int, photos: List<Photo>) {
    // List equality compares contents, so a new but equal list returns here and the given index is
    // ignored.
    if (photos == this.photos) return
    inlinePage.reset()
    // This commit can overwrite playhead, so the zeroing below must come after it, or the new list
    // would resume at the old video's position.
    commitPendingPosition()
    playhead = 0
    paused = false
    this.photos = photos
    // With 3 photos, index 7 becomes 2 and index -1 becomes 0.
    this.index = if (photos.isEmpty()) 0 else index.coerceIn(0, this.photos.lastIndex)
    container.visibility = if (photos.isEmpty()) View.GONE else View.VISIBLE
    updateDescription()
    if (this.photos.isEmpty()) viewer?.dialog?.dismiss() else updateViewer()
    refreshInlineSlot()
  }

  /** Releases the player and listeners and dismisses the viewer. */
  fun close() {
    // Set first so the refreshInlineSlot reached through setInlineActive picks no owner, which
    // releases any player and stores its playhead.
    closed = true
    touchListener.reset()
    host.removeOnAttachStateChangeListener(attachListener)
    detachListeners()
    setInlineActive(false)
    viewer?.dialog?.dismiss()
  }

  /** Activates or deactivates the inline page. */
  fun setInlineActive(active: Boolean) {
    inlineMode = active
    // The page is only reset and refreshed when its state really changes; deactivating also resets
    // it.
    if (inlinePage.visible != active) {
      inlinePage.visible = active
      if (!active) inlinePage.reset()
      inlinePage.refresh()
    }
    refreshInlineSlot()
  }

  /**
   * Null when out of range, for example offset -1 at index 0.
   */
  fun photoAt(offset: Int) = photos.getOrNull(index + offset)

  /** Moves the index by [delta], reporting whether it changed. */
  fun step(delta: Int): Boolean {
    if (photos.isEmpty()) return false
    // Clamped: at index 2 of 3 photos, a delta of +5 gives 2, so nothing changes and this returns
    // false.
    val next = (index + delta).coerceIn(0, photos.lastIndex)
    if (next == index) return false
    // Store the outgoing video's position first, then start the new photo at 0 and unpaused.
    commitPendingPosition()
    playhead = 0
    paused = false
    index = next
    onIndexChanged(next)
    updateDescription()
    updateViewer()
    refreshInlineSlot()
    return true
  }

  fun attachListeners() {
    val observer = host.viewTreeObserver
    observer.addOnScrollChangedListener(scrollListener)
    observer.addOnGlobalLayoutListener(layoutListener)
    observer.addOnWindowFocusChangeListener(focusListener)
    viewTreeObserver = observer
    // With no lifecycle owner in the view tree, lifecycle stays null and playback is not held back
    // by lifecycle state.
    lifecycle = host.findViewTreeLifecycleOwner()?.lifecycle?.apply { addObserver(lifecycleObserver) }
    refreshInlineSlot()
  }

  fun detachListeners() {
    // Removing listeners from an observer that is no longer alive throws, so a dead observer is
    // only dropped.
    val observer = viewTreeObserver?.takeIf { it.isAlive }
    if (observer != null) {
      observer.removeOnScrollChangedListener(scrollListener)
      observer.removeOnGlobalLayoutListener(layoutListener)
      observer.removeOnWindowFocusChangeListener(focusListener)
    }
    viewTreeObserver = null
    lifecycle?.removeObserver(lifecycleObserver)
    lifecycle = null
    // Releases any player while detached and keeps its playhead for the next mount.
    commitPendingPosition()
  }

  fun refreshInlineSlot() {
    // True below RESUMED, for example STARTED.
    val atRest = lifecycle?.let { it.currentState < Lifecycle.State.RESUMED } ?: false
    // Checks run in order: closed, at rest or no video at the current index gives no owner even
    // when the viewer is open. Next the viewer wins, and only after that is inline visibility
    // considered.
    val owner: SlideshowView? = when {
      closed || atRest ||
      photoAt(0)?.video == null -> null
      // A fullscreen viewer owns playback while it is up.
      viewer != null -> viewer!!.pages
      // The inline page plays only while at least half of it is visible.
      inlineMode && host.isShown && host.hasWindowFocus() && host.getGlobalVisibleRect(visibleRect)
      -> if (visibleRect.height() * visibleRect.width() * 2 >= host.height * host.width) inlinePage else null
      else -> null
    }
    // A new owner, or none, first takes the position from the previous owner and releases its
    // player.
    if (owner !== pendingPage) {
      commitPendingPosition()
      pendingPage = owner
    }
    owner ?: return
    val paused = this.paused
    val position = playhead
    val video = owner.current.photo?.video ?: return
    val pending = owner.pendingPlayer
    // The same video is already mounted: only sync the paused state, so playback continues without
    // a remount.
    if (pending != null && pending.source == video) {
      if (pending.paused != paused) { pending.paused = paused; pending.syncPlayback() }
      return
    }
    // Otherwise replace any player with a new one at the saved playhead; the boolean argument is
    // true for dark pages or portrait photos.
    owner.releasePlayer()
    owner.current.container.addView(
      VideoTextureView(owner.context, video, owner.backgroundColor(owner.current.photo),
        owner.dark || owner.current.photo?.isPortrait == true, position, paused)
        .also { owner.pendingPlayer = it }.container,
      SlideshowView.matchParentParams()
    )
  }

  /** Pulls the playhead off the page that held it before that page releases its player. */
  fun commitPendingPosition() {
    // When releasePlayer returns null, playhead keeps its previous value.
    pendingPage?.let { page -> page.releasePlayer()?.let { playhead = it } }
    pendingPage = null
  }

  fun createCounter(): TextView {
    (TextView(context)).apply {
      setPadding(dpToPx(8), dpToPx(3), dpToPx(8), dpToPx(3))
      background = GradientDrawable().apply {
        cornerRadius = dpToPx(24).toFloat()
        setColor(0x80000000.toInt())
      }
      setTextColor(Color.WHITE)
      typeface = fontsOf(this).typeface()
      textSize = 12f
      includeFontPadding = false
      // The position is already spoken through the content descriptions built by
      // buildAccessibilityLabel.
      importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
      return this
    }
  }

  fun openViewer() {
    // Does nothing with no photos or when a viewer is already open.
    if (photos.isEmpty() || viewer != null) return
    val ctx = context
    val dialog = Dialog(ctx, android.R.style.Theme_Material_NoActionBar_Fullscreen)
    val backdrop = ColorDrawable(Color.BLACK)
    val background = FrameLayout(ctx).apply { setBackground(backdrop) }
    val holder = FrameLayout(ctx)
    val pages = SlideshowView(ctx, imageLoader, scope, dark = true,
      showBitmaps = true, ::photoAt, ::step)
    val counter = createCounter()
    // Scaling on this listener is switched per photo in updateViewer; the dismiss gesture
    // dismisses the dialog.
    val touch = ZoomTouchListener(pages.current.secondaryImage, scaleEnabled = true,
      swipeCallback = ProgressListener(holder, backdrop) { dialog.dismiss() }, zoomAnimator = pages,
      scaleCallback = pages::setZoom)
    val closeButton: ImageView = ImageButton(ctx).apply {
      contentDescription = this.context.getString(R.string.close_dialog)
      setImageResource(R.drawable.ic_close)
      setColorFilter(Color.WHITE)
      this.background = GradientDrawable().apply {
        cornerRadius = dpToPx(24).toFloat()
        setColor(0x33FFFFFF)
      }
      setOnClickListener(DismissClickListener(dialog, 0))
    }
    holder.addView(pages.layout, FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))
    holder.addView(counter, buildLayoutParams(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 16, null))
    background.addView(holder, FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))
    background.addView(closeButton, buildLayoutParams(Gravity.TOP or Gravity.END, 16, 48))
    background.setOnClickListener(ToggleClickListener(this, 1))
    background.setOnTouchListener(touch)
    background.isFocusable = true
    addViewerActions(background)
    dialog.setContentView(background)
    dialog.setOnDismissListener(DismissHandler(touch, pages, this, 1))
    dialog.window?.let { window ->
      window.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(window.context, R.color.viewer_background)))
      window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
      window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
      window.navigationBarColor = Color.BLACK
    }
    // Stored before show so that updateViewer and refreshInlineSlot below see it. Playback then
    // moves from the inline page to the viewer at the committed playhead.
    viewer = ViewerState(dialog, background, pages, counter, touch)
    dialog.show()
    dialog.window?.setLayout(MATCH_PARENT, MATCH_PARENT)
    updateViewer()
    refreshInlineSlot()
  }

  /** Accessibility actions to page through the photos. */
  fun addViewerActions(view: View) {
    ViewCompat.addAccessibilityAction(view, context.getString(R.string.previous_photo), PagerClickListener(this, 1))
    ViewCompat.addAccessibilityAction(view, context.getString(R.string.next_photo), PagerClickListener(this, 2))
  }

  fun updateDescription() {
    inlinePage.refresh()
    val first = photoAt(0)
    // Null when there are no photos.
    host.contentDescription = first?.let(::buildAccessibilityLabel)
    // Shown only for two or more photos.
    counter.visibility = if (photos.size > 1) View.VISIBLE else View.GONE
    counter.text = counterText()
  }

  fun updateViewer() {
    val viewer = viewer ?: return
    val photo = photoAt(0) ?: return
    val pages = viewer.pages
    pages.refresh()
    val touch = viewer.touch
    touch.reset()
    // For a video, zoom is off and the root is clickable and carries the label. For a photo, the
    // image carries the label, so only one view carries it at a time.
    touch.scaleEnabled = photo.video == null
    val root = viewer.root
    root.isClickable = photo.video != null
    val counter = viewer.counter
    counter.visibility = if (photos.size > 1) View.VISIBLE else View.GONE
    counter.text = counterText()
    root.contentDescription = if (photo.video != null) buildAccessibilityLabel(photo)
    else null
    val description = if (photo.video == null) buildAccessibilityLabel(photo) else null
    pages.current.secondaryImage.contentDescription = description
  }

  fun buildAccessibilityLabel(photo: Photo): String {
    val type = if (photo.video == null) R.string.photo_type_image else R.string.photo_type_video
    // Gets the 1-based index and the count, for example 1 and 5 at index 0 of 5 photos; a null
    // caption is dropped before joining with ", ".
    val position = context.getString(type, index + 1, photos.size)
    return listOfNotNull(photo.caption, position).joinToString(", ")
  }

  /**
   * For example "3 / 7" at index 2 of 7.
   */
  fun counterText() = "${index + 1} / ${photos.size}"

  fun buildLayoutParams(gravity: Int, margin: Int, size: Int?): FrameLayout.LayoutParams {
    // A null size means WRAP_CONTENT on both axes; otherwise the view is a square of size dp.
    val dimension = size?.let(::dpToPx) ?: WRAP_CONTENT
    return FrameLayout.LayoutParams(dimension, dimension, gravity).apply {
      setMargins(dpToPx(margin), dpToPx(margin), dpToPx(margin), dpToPx(margin))
    }
  }

  /**
   * Rounds to the nearest pixel, with halves going up: 12dp at density 2.625 is 31.5, which gives
   * 32.
   */
  fun dpToPx(dp: Int) = (dp * context.resources.displayMetrics.density).roundToInt()
}
