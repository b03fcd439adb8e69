/*
 * Click listener of one of the three photo buttons of a room-problem section: runs the action at
 * [index] of the section's actions (RoomProblemActions.actionsFor).
 */
package app.chat

import android.view.View

class PhotoViewHolder(
    private val actions: List<() -> Any?>,
    private val index: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        actions[index]()
    }
}
