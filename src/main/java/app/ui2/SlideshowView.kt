/*
 * One photo pager of a gallery: the inline strip (dark false) or the fullscreen viewer (dark
 * true). Its layout holds two PhotoSlots: current shows the photo at the shared index
 * (pageProvider(0)), second the neighbour a horizontal drag reveals (pageProvider(pageIndex),
 * pageIndex -1 or +1, bound by ZoomTouchListener, which knows this class as ZoomOverlayAnimator).
 * offset moves both slots with the finger; the settle animation ends in onPageSelected, which
 * moves the shared index through step, and reset puts the pager back at rest. At most one video
 * player (pendingPlayer) sits in the current slot; GalleryOverlay mounts it, releasePlayer removes
 * it and returns its playhead.
 */
package app.ui2

import android.animation.Animator
import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.booking5.ImageLoader
import app.geo.Photo
import app.update.ViewUtils
import kotlinx.coroutines.CoroutineScope

class SlideshowView(
  val context: Context,
  val images: ImageLoader,
  val scope: CoroutineScope,
  val dark: Boolean,
  showBitmaps: Boolean,
  val pageProvider: (Int) -> Photo?,
  private val step: (Int) -> Unit,
) {
  /** While false the slots show only quick inline decodes and start no bitmap loads. */
  var visible: Boolean = showBitmaps

  val layout = FrameLayout(context).apply { clipChildren = true }
  val current = PhotoSlot(this)
  val second = PhotoSlot(this)

  /** The neighbour the second slot shows: -1, +1, or 0 at rest. */
  var pageIndex = 0

  /** Horizontal displacement of the current page in pixels; the second page follows it. */
  @set:JvmName("updateOffset")
  var offset = 0f
    set(value) {
      field = value
      current.view.translationX = value
      second.view.translationX = value + pageIndex * layout.width
    }

  /** The settle animation of the last drag, ended by the next touch. */
  var animator: Animator? = null

  var pendingPlayer: VideoTextureView? = null

  init {
    layout.addView(second.view, matchParentParams())
    layout.addView(current.view, matchParentParams())
    second.view.visibility = View.GONE
    // The first bind comes before layout, when no size is known: a change of size binds the
    // pages again, so that their photos load at the laid-out size.
    layout.addOnLayoutChangeListener { _, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
      if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) layout.post { refresh() }
    }
  }

  /** The page the user is looking at (FunctionRefAdapter reads it as first). */
  val first: PhotoSlot get() = current

  fun setOffset(value: Float) {
    offset = value
  }

  /** Applies the viewer's zoom to the current photo's levels, so a zoomed photo draws sharper. */
  fun setZoom(zoom: Float) {
    (current.secondaryImage.drawable as? LevelBitmapDrawable)?.selectLevel(zoom)
  }

  /** The settled drag moved [direction] pages: the shared index follows. */
  fun onPageSelected(direction: Int) {
    step(direction)
  }

  /** Back at rest: no neighbour shown, no displacement. */
  fun reset() {
    // A settle animation dropped here must not report its page: its listeners go first.
    val running = animator
    animator = null
    running?.removeAllListeners()
    running?.cancel()
    pageIndex = 0
    offset = 0f
    second.view.visibility = View.GONE
  }

  /** Rebinds the slots to the photos now at the shared index. */
  fun refresh() {
    current.bind(pageProvider(0), null)
    if (pageIndex != 0) {
      second.bind(pageProvider(pageIndex), null)
      second.view.visibility = if (second.photo != null) View.VISIBLE else View.GONE
    }
  }

  /** The backdrop behind [photo]: black in the viewer, else the photo's own colour or a neutral grey. */
  fun backgroundColor(photo: Photo?): Int {
    if (dark) return Color.BLACK
    return ViewUtils.parseColor(photo?.colorHex)?.toInt() ?: Color.LTGRAY
  }

  /** Removes the mounted player, if any, and returns its playhead in milliseconds. */
  fun releasePlayer(): Int? {
    val player = pendingPlayer ?: return null
    pendingPlayer = null
    val position = player.mediaPlayer?.takeIf { player.prepared }?.currentPosition
    player.release()
    (player.container.parent as? ViewGroup)?.removeView(player.container)
    return position
  }

  companion object {
    fun matchParentParams(): FrameLayout.LayoutParams =
      FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
  }
}
