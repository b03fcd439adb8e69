/*
 * Serves as the View.OnLayoutChangeListener for several screens. The integer kind picks a branch,
 * and target is cast to that branch's type. Each branch reacts to the view's new bounds: it
 * resizes a touch area, re-lays or resets content, reports what is visible, or pads a list so its
 * last item clears a view drawn over it.
 */
package app.ui

import android.graphics.Rect
import android.view.TouchDelegate
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import app.billing2.BindingHolder
import app.booking3.MessagingHelper
import app.calendar.DayStripAdapter
import app.calendar.ScheduleController
import app.calendar.ScheduleTabController
import app.calendar.ScrollTask
import app.chat.ChatPanel
import app.chat.WebChatController
import app.databinding.DialogChatPdfViewerBinding
import app.helpers.AppHelpers
import app.ui2.ProductDetailPanel
import app.ui2.SlideshowView

class LayoutChangeListener(
    private val kind: Int,
    private val target: Any
) : View.OnLayoutChangeListener {

    override fun onLayoutChange(
        view: View?,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {

        when (kind) {

            // The touch rectangle spans the whole view from its own origin. It is rebuilt on every
            // layout, so it follows the current width and height and forwards those touches to the
            // EditText.
            0 -> view!!.let {

                it.touchDelegate =
                    TouchDelegate(
                        Rect(0, 0, it.width, it.height),
                        target as EditText
                    )
            }

            1 -> {

                // Only a change in width or height triggers reset and refresh; a view that moves
                // without resizing is left alone.
                if (
                    right - left != oldRight - oldLeft ||
                    bottom - top != oldBottom - oldTop
                ) {

                    (target as SlideshowView).let {
                        it.reset()
                        it.refresh()
                    }
                }
            }

            2 -> (target as ProductDetailPanel).updateLayout()

            3 -> (target as ScheduleController).scheduleLayout()

            4 -> (target as DayStripAdapter).run {

                // If a scroll is pending, ScrollTask with 1 is posted so it runs after the current
                // layout pass; otherwise the visible date is reported right away.
                if (scrollPending) {

                    recyclerView.post(
                        ScrollTask(this, 1)
                    )

                } else {

                    reportVisibleDate()
                }
            }

            5 -> (target as ScheduleTabController).updateColumns(false)

            6 -> view!!.let {

                val margin =
                    (it.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin

                // For example, a view 120px tall with an 8px bottom margin gives a bottom padding
                // of 136px for the list.
                val offset = it.height + margin * 2

                val hostDialog = (target as DialogChatPdfViewerBinding).pages

                // Padding is set only when it differs, so layouts that keep the same height do not
                // request another pass.
                if (hostDialog.paddingBottom != offset) {

                    hostDialog.setPadding(
                        hostDialog.paddingLeft,
                        hostDialog.paddingTop,
                        hostDialog.paddingRight,
                        offset
                    )
                }
            }

            7 -> (target as ChatPanel).reportVisibleDuration()

            8 -> (target as MessagingHelper).run {

                AppHelpers.setFittingButtonText(
                    positiveResult,
                    2131690978,
                    2131690979
                )

                AppHelpers.setFittingButtonText(
                    neutralResult,
                    2131690982,
                    2131690983
                )
            }

            else -> {

                val c = target as WebChatController

                // Only while expanded, the inset is c.dp(14) plus the view's current height.
                if (c.isExpanded) {

                    c.applyBottomInset(
                        c.dp(14) + (bottom - top)
                    )
                }
            }
        }
    }
}
