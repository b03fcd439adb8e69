/*
 * Maps a menu click to one of three host callbacks by the action index. Any value other than 0 or
 * 1 goes to the third callback, and every click reports handled.
 */
package app.chat

import android.view.MenuItem

internal class PageMenuClickListener(
    private val owner: ChatPanel,
    private val action: Int
) : MenuItem.OnMenuItemClickListener {

    override fun onMenuItemClick(item: MenuItem): Boolean =
        when (action) {
            0 -> { owner.hostCallbacks.files.invoke(); true }
            1 -> { owner.hostCallbacks.gallery.invoke(); true }
            else -> { owner.hostCallbacks.camera.invoke(); true }
        }
}
