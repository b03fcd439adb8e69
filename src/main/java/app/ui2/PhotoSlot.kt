/*
 * Shows one photo of a SlideshowView page. First it shows a quick inline decode, then it loads
 * bitmap levels at the laid-out size in a coroutine. bind compares the photo and size with the
 * previous call, so repeated binds skip work that is already done or still running. showBitmap
 * picks a level drawable, a single bitmap or the flat fallback.
 */
package app.ui2

import android.graphics.Bitmap
import android.widget.FrameLayout
import android.widget.ImageView
import app.geo.Photo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.math.min

class PhotoSlot(private val page: SlideshowView) {
  /** A frame holding [primaryImage] beneath [secondaryImage]. */
  val container = FrameLayout(page.context)

  /** Cropped copy of the photo beneath [secondaryImage]; attached only outside the dark viewer. */
  private val primaryImage = ImageView(page.context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }

  /** Holds the photo. */
  val secondaryImage = ImageView(page.context)

  /** The slot's view in the pager: its container. */
  val view: FrameLayout get() = container

  var photo: Photo? = null
    private set
  /**
   * Non-null once levels exist for the current photo, and then bind starts no new load.
   */
  private var canvasRef: List<Bitmap>? = null
  private var loadJob: Job? = null
  /**
   * Size seen by the previous bind; a change starts a reload at the new size.
   */
  private var viewWidth = 0
  private var viewHeight = 0

  init {
    if (!page.dark) container.addView(primaryImage, SlideshowView.matchParentParams())
    container.addView(secondaryImage, SlideshowView.matchParentParams())
  }

  /** Shows [photo] with the already decoded [levels], loading them at the laid-out size when missing. */
  fun bind(photo: Photo?, levels: List<Bitmap>?) {
    val width = page.layout.width
    val height = page.layout.height
    val sized = viewWidth == width && viewHeight == height
    viewWidth = width
    viewHeight = height
    // Same photo on a visible page: return only if the size is unchanged and levels exist or a
    // load is running. A resize falls through and reloads.
    if (this.photo == photo && page.visible) {
      if (sized) {
        if (canvasRef != null) return
        if (loadJob?.isActive == true) return
      }
    } else {
      // Cancelling stops a load for the previous photo from setting canvasRef later.
      loadJob?.cancel()
      loadJob = null
      this.photo = photo
      canvasRef = if (page.visible) levels else null
      container.setBackgroundColor(page.backgroundColor(photo))
      // Only non-dark pages crop, and only non-portrait photos; everything else fits.
      secondaryImage.scaleType = if (!page.dark && photo?.isPortrait != true) ImageView.ScaleType.CENTER_CROP else ImageView.ScaleType.FIT_CENTER
      val image = photo?.let { page.images.decodeInlinePhoto(it) }
      if (!page.dark) primaryImage.setImageBitmap(image)
      // Dark pages show the quick decode directly. Non-dark pages show it in primaryImage and
      // leave the secondary image to any given levels.
      showBitmap(if (page.dark) image else null)
    }
    // Loading needs the laid-out size, which is not known on the first bind.
    if (!page.visible || photo == null || viewWidth <= 0 || viewHeight <= 0) return
    if (levels != null) return
    loadJob?.cancel()
    loadJob = page.scope.launch {
      val base = page.images.decodePhoto(photo, width, height) ?: return@launch
      // withContext resumes on the launching context before canvasRef and the image are set. A
      // null load leaves the slot as it is.
      val blurred = withContext(Dispatchers.Default, BitmapDownscaler(base, width, height, page, photo, null) as suspend CoroutineScope.() -> List<Bitmap>)
      canvasRef = blurred
      showBitmap(null)
    }
  }

  /** Shows the composite mipmap when one was built, else [flat]. */
  private fun showBitmap(flat: Bitmap?) {
    val d = canvasRef
    if (d != null && d.size > 1) {
      // Example: a 1080x720 view and a 540x540 last level give min(2, 1.33) = 1.33.
      val scale = min(viewWidth.toFloat() / d.last().width, viewHeight.toFloat() / d.last().height)
      secondaryImage.setImageDrawable(
        LevelBitmapDrawable(page.context.resources, d, scale).apply { selectLevel(secondaryImage.scaleX) }
      )
    } else {
      // A single-level list shows that bitmap; an empty list or null levels fall back to flat.
      secondaryImage.setImageBitmap(d?.lastOrNull() ?: flat)
    }
  }

}
