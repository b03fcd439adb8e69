/*
 * Sends each frame's animated value, read as a `Float`, to the target picked by `kind`: a door
 * button's ring, a slideshow offset or a progress listener. This holds only for float animators,
 * and `target` must match `kind` or the cast throws.
 */
package app.booking6

import android.animation.ValueAnimator
import app.ui2.SlideshowView
import app.zoom.ProgressListener

internal class AnimatorUpdateHandler(
    private val kind: Int,
    private val target: Any,
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        when (kind) {
            0 -> {
                val ring = (target as DoorButtonHolder).drawable
                ring.progress = animation.animatedValue as Float
                // Changing `progress` alone does not redraw the ring, so the drawable is
                // invalidated.
                ring.invalidateSelf()
            }
            1 -> (target as SlideshowView).setOffset(animation.animatedValue as Float)
            else -> (target as ProgressListener).onProgress(animation.animatedValue as Float)
        }
    }
}
