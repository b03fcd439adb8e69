/*
 * Runs a story player: a dialog that holds a WebView page and a segmented progress bar, timed by a
 * main-thread ticker. updatePlayback decides whether time runs and adds each run to elapsedMs.
 * updateProgress draws the segments from that total. dismiss tears everything down and nulls the
 * views, so later calls return early.
 */
package app.story

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityManager
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import app.booking5.ActionFunctionAdapter
import app.booking5.MainActivityActionFactory
import app.cache.DispatchFunction
import app.cache.WebResourceCache
import app.flow.Viewing
import app.fragment.ProgressTicker
import place.psycho.prototype.MainActivity
import place.psycho.prototype.R
import y.ViewUtils
import z.AccessibilityAction

class StoryDialog(
  val activity: MainActivity,
  val media: WebResourceCache,
  val onNext: ActionFunctionAdapter,
  val onPrevious: ActionFunctionAdapter,
  val navigation: MainActivityActionFactory,
  val options: DispatchFunction,
) {
  var dialog: Dialog? = null
  var webView: WebView? = null
  var barContainer: LinearLayout? = null
  var progressBar: ProgressBar? = null
  /**
   * Volatile so that a replaced playlist is visible to any thread that reads it.
   */
  @Volatile var pages: Viewing? = null
  var active = false
  var pageLoaded = false
  var paused = false
  var ticking = false
  var elapsedMs = 0L
  var startTime = 0L
  /**
   * ScriptResultCallback checks this value to ignore results from an earlier page.
   */
  var pageToken = 0
  val handler = Handler(Looper.getMainLooper())
  val accessibilityManager = activity.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
  val touchListener = TouchExplorationListener(this)
  val tickRunnable = ProgressTicker(2, this)

  /**
   * Rounds to the nearest pixel: 4 dp at density 2.75 gives 11.5, which truncates to 11.
   */
  fun dpToPx(dp: Int): Int = (dp * activity.resources.displayMetrics.density + 0.5f).toInt()

  fun updateProgress(rebuild: Boolean) {
    val playlist = pages ?: return
    val bar = barContainer ?: return
    // A rebuild adds one equally weighted segment per story. Each is a rounded translucent track
    // holding a white fill view that is scaled horizontally below.
    if (rebuild) {
      bar.removeAllViews()
      bar.contentDescription = activity.getString(R.string.story_progress_description, playlist.index + 1, playlist.stories.size)
      // The bar offers a previous accessibility action only when the current story has one before
      // it.
      if (playlist.index > 0) {
        ViewUtils.setAccessibilityAction(bar, AccessibilityAction.progressAction, activity.getString(R.string.story_previous), StoryControlClickListener(this, 0))
      } else {
        ViewUtils.clearAccessibilityAction(bar, AccessibilityAction.progressAction.id)
        ViewUtils.setImportantForAccessibility(bar, 0)
      }
      playlist.stories.forEachIndexed { lateIndex, item ->
        val index = lateIndex

        val frame = FrameLayout(activity)
        val track = GradientDrawable().apply {
          setColor(0x55ffffff)
          cornerRadius = 2 * activity.resources.displayMetrics.density
        }
        frame.background = track
        frame.clipToOutline = true
        val fill = View(activity).apply { setBackgroundColor(0xffffffff.toInt()) }
        frame.addView(fill, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        bar.addView(frame, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f).apply {
          if (index > 0) marginStart = dpToPx(4)
        })
      }
    }
    val current = playlist.stories[playlist.index]
    val duration = current.durationMillis
    for (index in 0 until bar.childCount) {
      val fill = (bar.getChildAt(index) as FrameLayout).getChildAt(0)
      // With the pivot on the left edge, the fill grows rightward.
      fill.pivotX = 0f
      // Earlier stories show full and later ones empty. At index 1 with 1500 of 3000 ms elapsed,
      // three segments read 1, 0.5 and 0. A zero duration leaves the current segment empty.
      fill.scaleX = when {
        index < playlist.index -> 1f
        index == playlist.index && duration > 0L -> (elapsedMs / duration.toFloat()).coerceIn(0f, 1f)
        else -> 0f
      }
    }
  }

  fun dismiss() {
    // Repeat calls stop here because dialog is set to null at the end.
    if (dialog == null) return
    ticking = false
    handler.removeCallbacks(tickRunnable)
    accessibilityManager.removeTouchExplorationStateChangeListener(touchListener)
    webView?.let {
      it.stopLoading()
      it.removeJavascriptInterface("StoryControls")
      (it.parent as? ViewGroup)?.removeView(it)
      it.destroy()
    }
    webView = null
    barContainer = null
    progressBar = null
    pages = null
    pageLoaded = false
    paused = false
    dialog?.dismiss()
    dialog = null
  }

  fun updatePlayback() {
    // Time runs only while the page is loaded, the dialog is active and not paused, and touch
    // exploration is off.
    val shouldTick = pageLoaded && active && !paused && !accessibilityManager.isTouchExplorationEnabled
    // Removing the runnable first keeps at most one tick pending.
    handler.removeCallbacks(tickRunnable)
    if (shouldTick && !ticking) startTime = SystemClock.elapsedRealtime()
    // Stopping adds the run to the total: a start at 10000 and a stop at 12500 add 2500 ms.
    if (!shouldTick && ticking) elapsedMs += SystemClock.elapsedRealtime() - startTime
    ticking = shouldTick
    if (shouldTick) handler.postDelayed(tickRunnable, 50L)
    // The page learns its paused state, the opposite of shouldTick, only once it has loaded.
    if (pageLoaded) webView?.evaluateJavascript("window.storyPaused(${!shouldTick})", null)
  }

  /**
   * Plays [viewing]: the first call opens the full-screen dialog (the player box, sized by
   * LayoutChangeListener2, with the story page over a spinner and the progress segments on top); a
   * new story loads its slide under a new page token (MultiWebViewClient 2 then runs the slide
   * script) and starts its time from 0.
   */
  fun show(viewing: Viewing) {
    if (dialog == null) {
      val spinner = ProgressBar(activity)
      val page = WebView(activity).apply {
        settings.javaScriptEnabled = true
        webViewClient = app.billing.list.MultiWebViewClient(2, this@StoryDialog)
        addJavascriptInterface(JsBridge(this@StoryDialog), "StoryControls")
      }
      val bar = LinearLayout(activity).apply { setPadding(dpToPx(8), dpToPx(8), dpToPx(8), 0) }
      val box = FrameLayout(activity).apply {
        addView(spinner, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER))
        addView(page, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        addView(bar, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(11), android.view.Gravity.TOP))
      }
      val root = FrameLayout(activity).apply {
        setBackgroundColor(0xff000000.toInt())
        addView(box)
        addOnLayoutChangeListener(app.ui2.LayoutChangeListener2(this@StoryDialog, 1, box))
      }
      webView = page
      barContainer = bar
      progressBar = spinner
      accessibilityManager.addTouchExplorationStateChangeListener(touchListener)
      active = true
      dialog = Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen).apply {
        setContentView(root)
        setOnCancelListener(app.update.CancelListener(3, this@StoryDialog))
        show()
      }
    }
    val shown = pages
    pages = viewing
    if (shown?.index != viewing.index || shown.stories.getOrNull(shown.index) != viewing.stories[viewing.index]) {
      val story = viewing.stories[viewing.index]
      ticking = false
      elapsedMs = 0L
      pageLoaded = false
      pageToken++
      updateProgress(true)
      webView?.loadDataWithBaseURL("https://stories.invalid/?slide=$pageToken",
        "<html><body style=\"${story.rootStyle}\">${story.html}</body></html>", "text/html", "utf-8", null)
    }
    updatePlayback()
  }

  // A viewer handed on as a player event (the host's eventSink, EventForwarder kind 2): shown.
  fun update(viewing: Viewing) = show(viewing)
}
