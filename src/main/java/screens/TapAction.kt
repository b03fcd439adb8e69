/*
 * What the schedule grid does with a plain tap (no long press, no movement beyond the touch slop):
 * it is called with the tapped cell and that cell's view. ScheduleGridAdapter.bindGestures takes it
 * and CutoffRule calls it.
 */
package screens

import android.view.View
import app.schedule.ScheduleCell

typealias TapAction = (ScheduleCell, View) -> Unit
