/*
 * Handles clicks on the way-in screen, with the fixed kind choosing the action: kind 0 copies the
 * intercom text, kind 1 opens a parking dialog, and any other kind copies the Wi-Fi password.
 */
package app.booking6

import place.psycho.prototype.R

import android.content.Context
import android.view.View
import app.booking3.WayInViewModel
import app.ui.binding.ScreenBinding

class ClipboardClickListener(private val holder: ScreenBinding, private val kind: Int) :
    View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            // Each branch reads the view model again at click time and does nothing when it or the
            // needed value is null.
            0 -> (holder.wayInViewModel as WayInViewModel?)?.intercomCopyText?.let {
                val context = holder.context as Context
                context.copyToClipboardDefault(context.getString(R.string.intercom_code), it)
            }

            1 -> (holder.wayInViewModel as WayInViewModel?)?.parking?.let {
                holder.showDialog(R.string.title_parking_at, it, emptyList(), null)
            }

            else -> (holder.wayInViewModel as WayInViewModel?)?.wifi?.password?.value?.let {
                val context = holder.context as Context
                context.copyToClipboardDefault(context.getString(R.string.copied_password), it)
            }
        }
    }
}
