/*
 * Ties a seek bar to the points of a Plan2 at 100 progress units per point. Moves made by the user
 * select the nearest point's timestamp, and releasing the thumb snaps it onto that point.
 */
package app.booking6

import android.widget.SeekBar
import app.booking3.Plan2
import app.booking5.BookingViewModel
import app.slider.HeaderBinding

internal class ProgressSeekListener(val sliderState: HeaderBinding) : SeekBar.OnSeekBarChangeListener {
  override fun onProgressChanged(
    bar: SeekBar,
    progress: Int,
    fromUser: Boolean,
  ) {
    if (fromUser) {
      val plan = sliderState.state as? Plan2
      if (plan != null) {
        // Rounds to the nearest point: 149 gives 1 and 150 gives 2; an index past the points
        // selects nothing.
        val point = plan.points.getOrNull((progress + 50) / 100)
        if (point != null) {
          (sliderState.viewModel as BookingViewModel).selectTimestamp(point.timestamp)
        }
      }
    }
  }

  override fun onStartTrackingTouch(bar: SeekBar) {}

  override fun onStopTrackingTouch(bar: SeekBar) {
    // Snap to the nearest whole step of 100
    val progress = bar.progress
    bar.progress = ((progress + 50) / 100) * 100
  }
}
