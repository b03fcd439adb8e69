/*
 * Turns a tap into the dialog's previous action when direction is 0 and its next action otherwise,
 * and reports the tap as handled.
 */
package app.story

import android.view.View
import z.LongClickListener

class StoryControlClickListener(
  val storyDialog: StoryDialog,
  val direction: Int,
) : LongClickListener {
  override fun onTap(view: View): Boolean {
    if (direction == 0) storyDialog.onPrevious.invoke() else storyDialog.onNext.invoke()
    return true
  }
}
