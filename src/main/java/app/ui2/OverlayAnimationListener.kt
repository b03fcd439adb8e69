/*
 * When a slideshow animation ends, clears its animator, reports the selected page if asked, then
 * resets the page.
 */
package app.ui2

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

class OverlayAnimationListener(
  private val page: SlideshowView,
  private val notifyOnEnd: Boolean,
  private val callbackArgument: Int,
) : AnimatorListenerAdapter() {
  override fun onAnimationEnd(animation: Animator) {
    // Cleared first, so onPageSelected and reset see no running animation.
    page.animator = null
    if (notifyOnEnd) page.onPageSelected(callbackArgument)
    page.reset()
  }
}
