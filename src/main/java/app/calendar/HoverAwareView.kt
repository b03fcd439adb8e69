/*
 * A view that reports hover events as handled whenever touch exploration is on, even when the
 * default handling declines them.
 */
package app.calendar

import android.content.Context
import android.view.MotionEvent
import android.view.View

internal class HoverAwareView(val controller: ScheduleController, context: Context) : View(context) {

    public override fun onHoverEvent(event: MotionEvent): Boolean {
        return super.onHoverEvent(event) || this.controller.accessibilityManager.isTouchExplorationEnabled()
    }
}
