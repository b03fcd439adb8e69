/*
 * Creates one door button inside the host's `buttonContainer` and holds its state. The button
 * shows a progress ring as its start drawable, sends clicks to the host through `ClickDispatcher`
 * and touches to `TouchListener`. A one-second linear animator from 0 to 1 sets the ring's progress
 * through `AnimatorUpdateHandler` kind 0, and `cancel` stops both that animator and the pending
 * long-press action.
 */
package app.booking6

import place.psycho.prototype.R

import android.animation.ValueAnimator
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.ViewConfiguration
import android.view.animation.LinearInterpolator
import android.widget.Button
import android.widget.LinearLayout
import app.booking3.BookingButton
import app.booking4.Door
import app.booking5.ClickDispatcher
import app.coroutine.AppUtils
import app.fragment.DeferredActionRunnable

internal class DoorButtonHolder(
    val host: SlotSectionView,
    val door: Door,
) {
    val button =
        LayoutInflater.from(host.context)
            .inflate(R.layout.door2, host.binding.buttonContainer as LinearLayout, false) as Button
    val drawable = ProgressRingDrawable(host, host.dpToPx(30))
    @JvmField val touchSlop = ViewConfiguration.get(host.context).scaledTouchSlop
    @JvmField var downX = 0f
    @JvmField var downY = 0f
    @JvmField var longPressed = false
    @JvmField var pressed = false
    var touchHandler: BookingButton? = null
    /** Runs the long press once a press has been held for a second; posted by TouchListener. */
    @JvmField val handler = Handler(Looper.getMainLooper())
    @JvmField val longPressRunnable = DeferredActionRunnable(this, 8, host)
    @JvmField val animator =
        ValueAnimator.ofFloat(0f, 1f).apply {
            // With a linear interpolator, progress tracks time directly; for example, 250 ms in
            // gives a progress of 0.25.
            duration = 1_000L
            interpolator = LinearInterpolator()
            addUpdateListener(AnimatorUpdateHandler(0, this@DoorButtonHolder))
        }

    init {
        (host.binding.buttonContainer as LinearLayout).addView(button)
        AppUtils.getAppComponent(button).applyTypeface(button)
        button.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null)
        button.setOnClickListener(ClickDispatcher(21, host))
        button.setOnTouchListener(TouchListener(0, this))
    }

    fun cancel() {
        pressed = false
        // The long-press callback and the animator are stopped before progress is zeroed, so
        // neither can act on the button after the cancel.
        handler.removeCallbacks(longPressRunnable)
        animator.cancel()
        drawable.progress = 0f
        drawable.invalidateSelf()
    }
}
