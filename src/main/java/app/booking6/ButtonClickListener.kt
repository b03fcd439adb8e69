/*
 * One click listener drives four buttons of a DraleVelDialog, with type selecting the action.
 * Close first gives the dialog a chance to handle back navigation. Share builds text from the
 * current tab. Photos opens a PhotosDialog for the tab's booking and keeps it on the dialog. Any
 * other type reloads.
 */
package app.booking6

import android.view.View
import app.R
import app.ui.DialogDismissListener
import app.ui.binding.PhotosDialog

internal class ButtonClickListener(private val obj: DraleVelDialog,
private val type: Int,
): View.OnClickListener {
    override fun onClick(v: View) {
        when(type){
            0 -> {
                // Dismisses only when backPressed returns false, meaning nothing consumed the back
                // step.
                if (!obj.backPressed()) {
                    obj.dismiss()
                }
            }
            1 -> {
                val loadedContent = obj.currentTab().loadedContent
                val eventUrl = obj.currentTab().uri.toASCIIString()
                var eventName = obj.currentTab().title
                val context = obj.context
                val contentTitle = loadedContent?.title
                // When the loaded content has a title, the share subject built from it replaces
                // the tab title.
                if (contentTitle != null) {
                    eventName = context.getString(R.string.photo_model_share_subject, contentTitle)
                }
                // Shares the event name and its ASCII URL, with the URL on the next line.
                obj.webViewFactory.share(
                    text = "$eventName\n$eventUrl",
                    title = context.getString(R.string.photo_route_service_share),
                )
            }
            2 -> {
                // Does nothing until the content has loaded and names a map place, whose id is
                // then converted with toInt.
                obj.currentTab().loadedContent?.mapPlaceId?.let { bookingId ->
                    val photos = PhotosDialog(obj.context,
                        obj.settings,
                        obj.routeEvents,
                        BonusContinuation(obj, bookingId.toInt(), null, 0))
                    (photos.state as android.app.AlertDialog).apply {
                        setOnDismissListener(DialogDismissListener(2, photos))
                        show()
                    }
                    photos.reload()
                    // Stores the open dialog on obj, so other code can reach it.
                    obj.photos = photos
                }
            }
            else -> obj.reload()
        }
    }
}
