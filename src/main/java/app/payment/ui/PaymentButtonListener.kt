/*
 * Routes a paid-summary button click by kind. Kind 0 adds a calendar event, kind 1 shares the
 * invitation link, and any other kind opens the repeat-booking screen for the booking. Each branch first logs its
 * action for the paid screen, and it does nothing when its summary field is null.
 */
package app.payment.ui

import android.view.View
import analytics.ActionType
import analytics.Screen
import app.payment.model.PaidSummary

class PaymentButtonListener(
    private val details: PaidSummary,
    private val screen: PaymentSheetRenderer,
    private val kind: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> details.calendarEvent?.let { event ->
                screen.bindingFactory.invoke(ActionType.CALENDAR, Screen.PAID)
                screen.onConfirm.invoke(event)
            }
            1 -> details.invitation?.let { referralLink ->
                screen.bindingFactory.invoke(ActionType.SHARE, Screen.PAID)
                
                val context = screen.context
                
                val chooserTitle = screen.resString(2131689700)
                val intent = android.content.Intent(android.content.Intent.ACTION_SEND)
                    .setType("text/plain")
                    .putExtra(android.content.Intent.EXTRA_TEXT, referralLink)
                
                // createChooser always shows the app picker with the given title instead of
                // opening a remembered default app.
                val chooser = android.content.Intent.createChooser(intent, chooserTitle)
                // success stays false when no activity can take the chooser or the start is
                // refused. In that case a short toast reports the failure instead of the app
                // crashing.
                var success = false
                try {
                    context.startActivity(chooser)
                    success = true
                } catch (e: android.content.ActivityNotFoundException) {
                } catch (e: SecurityException) {
                }
                
                if (!success) {
                    android.widget.Toast.makeText(context, 2131690158, 0).show()
                }
            }
            else -> details.repeatBookingID?.let { bookingId ->
                screen.bindingFactory.invoke(ActionType.REPEAT, Screen.PAID)
                screen.model.openRepeatBooking(bookingId.toLong())
            }
        }
    }
}
