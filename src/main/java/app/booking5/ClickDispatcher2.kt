/*
 * Routes a click to one of many handlers chosen by the integer action code. The code also decides
 * what types the stored receiver and argument are cast to, so a mismatched pair throws
 * ClassCastException only when the view is clicked. Most branches read the current state of a view
 * model or controller and then call one navigation, retry, share or dispatch method. Several
 * branches switch again on an enum ordinal and throw NoWhenBranchMatchedException for ordinals
 * they do not list. Branch 19 builds a popup anchored to the clicked view, and any code not listed
 * treats the receiver as text to share.
 */
package app.booking5

import analytics.ActionType
import android.app.AlertDialog
import android.content.Context
import android.graphics.Rect
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.View.MeasureSpec
import android.widget.Button
import android.widget.PopupWindow
import android.widget.ScrollView
import android.widget.TextView
import app.booking2.Action
import app.booking2.ChallengeType
import app.sequence.ActionHolder
import app.billing.FiscalReceiptViewModel
import app.billing.InvoiceViewModel
import app.billing.list.ActionClickListener
import app.billing.list.ActionRow
import app.billing.list.ListController
import app.booking.state.DurationSheet
import app.booking.state.PanelSheet
import app.booking3.ActionMessage
import app.booking3.BookingCodeRow
import app.booking3.BookingSummaryRow
import app.booking3.Change
import app.booking3.Choice
import app.booking3.ChoiceItem
import app.booking3.ConfirmationMessage
import app.booking3.Done
import app.booking3.Message2
import app.booking3.MessagingViews
import app.booking3.Option
import app.booking3.SlotRow
import app.booking4.BookingField
import app.booking4.DurationOption
import app.booking6.DismissListener
import app.booking6.ItemListBinder
import app.booking6.MetroMapView
import app.booking6.ScreenRenderer
import app.booking6.TextSharer
import app.booking7.ReservationPanel
import app.booking7.RevertChange
import n.DrawableLoader
import app.geo.Room
import app.model.RoomCard2
import app.navigation.AppScreen
import app.navigation2.NavigationLink
import app.sequence.HeaderBinding
import app.signin.ResendTask
import app.ui.DialogChoiceListener
import app.ui.ProfileFormBinder
import app.ui.SearchFormBinder
import app.ui.SignupFormView
import app.ui.VerifyCodeScreen
import app.ui.binding.DialogBinding
import app.ui.binding.ScreenBinding
import app.update.PhotoRowPresenter
import app.update.ViewUtils
import kotlinx.coroutines.flow.update
import place.psycho.prototype.MainActivity

/**
 * The three constructor values are fixed for the life of the listener. The suppression covers the
 * unchecked casts to function types in codes 1 and 24.
 */
@Suppress("UNCHECKED_CAST")
class ClickDispatcher2(val receiver: Any?, val action: Int, val argument: Any?) : View.OnClickListener  {
    /**
     * Only code 19 reads the clicked view; every other branch ignores it, so a null view is
     * harmless there.
     */
    override fun onClick(view: View?) {
        when (action) {
            // Code 0 opens the room in the activity's view model, passing only the room's id.
            0 -> {
                (receiver as MainActivity).viewModel.openRoom((argument as Room).id)
            }
            // Code 1 passes the card's id to a callback that takes a nullable Int.
            1 -> {
                (receiver as (Int?) -> Unit).invoke((argument as RoomCard2).id)
            }
            // Codes 2 and 3 behave the same way: the submit callback always runs before the
            // confirm action.
            2 -> {
                (receiver as ProfileFormBinder).onSubmit.invoke()
                (argument as ActionRef).invoke()
            }
            3 -> {
                (receiver as ProfileFormBinder).onSubmit.invoke()
                (argument as ActionRef).invoke()
            }
            4 -> {
                // Code 4 runs the preference callback before the confirmation dialog appears.
                // Cancel has no listener and only closes the dialog; the positive button hands the
                // form to DialogChoiceListener with code 0.
                val form = receiver as SignupFormView
                form.preferenceStore.invoke()
                val context = (argument as Button).context
                AlertDialog.Builder(context).setTitle(2131690457).setMessage(2131689589).setNegativeButton(android.R.string.cancel, null).setPositiveButton(2131690457, DialogChoiceListener(form, 0)).show()
            }
            5 -> {
                // If the action is null, the click does nothing; otherwise its kind chooses the
                // path.
                val stage = (receiver as Action?)?.kind
                if (stage != null) {
                    val screen = argument as VerifyCodeScreen
                    when (stage) {
                        ChallengeType.SMS -> {
                            // onResendRequest runs even when the cooldown below blocks the resend.
                            screen.onResendRequest.invoke()
                            val requester = screen.controller
                            val current = requester.state.value
                            // A resend in mode 1 waits until the later of the two cooldowns has
                            // passed. For example, with otpDeadline 100 and lockoutDeadline 130, a
                            // click at 120 starts no task and a click at 130 starts one.
                            if (ElapsedRealtimeSupplier() >= maxOf(current.otpDeadline, current.lockoutDeadline)) {
                                requester.start(ResendTask(requester, current, null, 1))
                            }
                        }
                        ChallengeType.CALL -> {
                            screen.onResendRequest.invoke()
                            val requester = screen.controller
                            val current = requester.state.value
                            // A resend in mode 0 also needs isRetry, but it checks only the
                            // lockout cooldown.
                            if (current.isRetry && ElapsedRealtimeSupplier() >= current.lockoutDeadline) {
                                requester.start(ResendTask(requester, current, null, 0))
                            }
                        }
                        ChallengeType.DIAL -> {
                            screen.controller.requestCode(false, screen::dialNumber)
                        }
                        ChallengeType.CONFIRM -> {
                            // The code is read from the input field at the moment of the click,
                            // untrimmed.
                            screen.submitCode(screen.binding.inputField.text.toString())
                        }
                    }
                }
            }
            // Code 6 runs the clear callback first and then the confirm action.
            6 -> {
                (receiver as SearchFormBinder).onClear.invoke()
                (argument as ActionRef).invoke()
            }
            7 -> {
                (receiver as PhotoRowPresenter).model.openReservation((argument as SavedBooking).id)
            }
            8 -> {
                // Code 8 sends a few screen ordinals to dedicated view-model methods. Every other
                // screen goes through navigateTo with the link's own back-stack flag.
                val viewModel = receiver as BookingViewModel
                val link = argument as NavigationLink
                val route = link.route
                when (route.screen.ordinal) {
                    6 -> {
                        // Without a room in the route, fall back to the first room of the catalog
                        val roomId = route.roomID ?: viewModel.state.value.catalog?.rooms?.firstOrNull()?.id
                        // If the route has no room and the catalog is null or has no rooms, the
                        // click is ignored.
                        if (roomId != null) {
                            viewModel.showRoom(roomId)
                        }
                    }
                    // The dedicated openers ignore link.presented.
                    7 -> viewModel.openPayments()
                    9 -> viewModel.openHistory()
                    54 -> viewModel.openProfile()
                    69 -> viewModel.openHelp()
                    else -> viewModel.navigateTo(route, link.presented)
                }
            }
            9 -> {
                // Code 9 retries only when the invoice has a pay reference; with a null reference
                // the click does nothing.
                val reference = (receiver as InvoiceViewModel).payReference
                if (reference != null) {
                    (argument as ListController).onRetry.invoke(reference)
                }
            }
            10 -> {
                (receiver as ListController).onLoadMore.invoke(
                    (argument as FiscalReceiptViewModel).receiptId
                )
            }
            11 -> {
                // Code 11 handles the row kinds. Kinds 0 and 1 flip a filter flag and re-render
                // from the cached state. When no state is cached, the flag still flips, but
                // nothing is redrawn.
                val kind = (receiver as ActionRow).type
                val controller = argument as ListController
                when (kind.ordinal) {
                    0 -> {
                        controller.showHelp = !(controller.showHelp)
                        val page = controller.pageState
                        if (page != null) {
                            controller.showReceipts(
                                page
                            )
                        }
                    }
                    1 -> {
                        controller.showPaid = !(controller.showPaid)
                        val current = controller.currentState
                        if (current != null) {
                            controller.showInvoices(
                                current
                            )
                        }
                    }
                    2 -> {
                        // Kind 2 only asks the controller to load more and leaves both flags
                        // untouched.
                        controller.loadMoreAction.invoke()
                    }
                    else -> throw NoWhenBranchMatchedException()
                }
            }
            // Codes 12 and 13 are identical. The PROBLEM category is reported before the checkout
            // handler runs.
            12 -> {
                (receiver as CategoryClickHandler)(ActionType.PROBLEM)
                (argument as CheckoutActionHandler)()
            }
            13 -> {
                (receiver as CategoryClickHandler)(ActionType.PROBLEM)
                (argument as CheckoutActionHandler)()
            }
            // Codes 14 and 15 report REPEAT or CANCEL first and then run the booking task.
            14 -> {
                (receiver as CategoryClickHandler)(ActionType.REPEAT)
                (argument as BookingActionTask)()
            }
            15 -> {
                (receiver as CategoryClickHandler)(ActionType.CANCEL)
                (argument as BookingActionTask)()
            }
            16 -> {
                // Code 16: a null row action has a null ordinal, so it falls into the else branch
                // and throws.
                val rowAction = (receiver as BookingSummaryRow).action
                val renderer = argument as ScreenRenderer
                when (rowAction?.ordinal) {
                    0 -> {
                        val current = renderer.currentState
                        if (current != null) {
                            // Retry runs only when both the rendered state and its retry value
                            // exist; otherwise the click has no effect.
                            val retry = current.retry
                            if (retry != null) {
                                renderer.callbacks.invoke(retry)
                            }
                        }
                    }
                    1 -> renderer.tracker.invoke()
                    else -> throw NoWhenBranchMatchedException()
                }
            }
            17 -> {
                val row = receiver as BookingCodeRow
                // The row's title and its code are joined by a space: title "A" with code "1234"
                // gives "A 1234".
                val text = listOfNotNull(row.title, row.code.value).joinToString(" ")
                val renderer = argument as ScreenRenderer
                val context = renderer.context
                val label = renderer.context.getString(2131689651)
                // The context, label, joined text, a string resource and 8 are passed on
                // unchanged.
                kotlin.jvm.internal.l_2.r(context, label, text, 2131689779, 8)
            }
            18 -> {
                val renderer = receiver as ScreenRenderer
                // Code 18 shares only when the current state has codes. The SHARE category is
                // reported before the share sheet is requested.
                val codes = renderer.currentState?.codes
                if (codes != null) {
                    (argument as CategoryClickHandler)(ActionType.SHARE)
                    val title = renderer.context.getString(2131689700)
                    // One line per code, each as the copy action (code 17) writes it: the title and
                    // the code joined by a space.
                    renderer.textStyler.shareText(
                        codes.joinToString("\n") { listOfNotNull(it.title, it.code.value).joinToString(" ") }, title)
                }
            }
            19 -> {
                // Code 19 runs the secondary panel action before anything else. So with a null
                // view, that action has already run when the assertion below throws.
                val dialog = receiver as DialogBinding
                (dialog.secondaryActionButton as ActionHolder<*>).invoke()
                view!!
                val root = (dialog.inflater as LayoutInflater).inflate(2131427334, null, false)
                // missingId is set to each required child's id just before that child is looked
                // up. If a lookup fails, the error below then names the right resource.
                var missingId = 2131296566
                val closeButton = ViewUtils.findChildViewById(root, 2131296566) as Button?
                if (closeButton != null) {
                    missingId = 2131296567
                    val messageView = ViewUtils.findChildViewById(root, 2131296567) as TextView?
                    if (messageView != null) {
                        val scroll = root as ScrollView
                        val choice = argument as Choice
                        messageView.text = choice.confirmation
                        val frame = Rect()
                        view.getWindowVisibleDisplayFrame(frame)
                        val context = dialog.context as Context

                        // Widen for large fonts
                        val baseWidth = (240 * context.resources.configuration.fontScale.coerceAtLeast(1f)).toInt()
                        var width = dialog.dpToPx(baseWidth)

                        // Don't exceed visible screen width with small margins
                        val maxWidth = frame.width() - dialog.dpToPx(16)
                        // The width is clamped to the visible frame minus a 16 dp margin. If
                        // dpToPx(16) is 48 and the frame is 1000 px wide, the popup is at most 952
                        // px wide.
                        if (width > maxWidth) width = maxWidth

                        // Free space above and below the anchor within the visible frame
                        val location = IntArray(2)
                        view.getLocationOnScreen(location)
                        val anchorTop = location[1]
                        val anchorHeight = view.height
                        // Each free space leaves an 8 dp gap from the anchor. It is clamped to
                        // zero so the AT_MOST height below is never negative.
                        val spaceAbove = (anchorTop - frame.top - dialog.dpToPx(8)).coerceAtLeast(0)
                        val spaceBelow = (frame.bottom - anchorTop - anchorHeight - dialog.dpToPx(8)).coerceAtLeast(0)

                        // Measure height to see if it fits
                        scroll.measure(
                            MeasureSpec.makeMeasureSpec(
                                width,
                                MeasureSpec.EXACTLY
                            ),
                            MeasureSpec.makeMeasureSpec(
                                spaceAbove.coerceAtLeast(
                                    spaceBelow
                                ), MeasureSpec.AT_MOST
                            )
                        )
                        val popupHeight = scroll.measuredHeight
                        // The popup goes below the anchor only when it does not fit above and
                        // there is more room below; otherwise it goes above. For example, with 200
                        // px above, 600 px below and a height of 300, it opens 8 dp under the
                        // anchor's bottom edge.
                        val popupY = if (popupHeight > spaceAbove && spaceAbove < spaceBelow) {
                            anchorTop + anchorHeight + dialog.dpToPx(8)
                        } else {
                            anchorTop - dialog.dpToPx(8) - popupHeight
                        }

                        // The true flag makes the window focusable. Its height is the measured
                        // content height, not the free space.
                        val window = PopupWindow(scroll, width, popupHeight, true)
                        window.setBackgroundDrawable(DrawableLoader.getDrawable(context,
                            2131165189))
                        window.isOutsideTouchable = true
                        window.elevation = dialog.dpToPx(12).toFloat()
                        // Dismissal is reported to DismissListener with code 0 and the dialog.
                        window.setOnDismissListener(DismissListener(0, dialog))

                        // The window is kept on the dialog binding. The close button gets the
                        // window, dialog and choice with code 2.
                        dialog.popupWindow = window
                        closeButton.setOnClickListener(ActionClickListener(window, dialog, choice, 2))
                        // popupY is an absolute screen coordinate, used as the offset from the top
                        // with horizontal centring.
                        window.showAtLocation(view, Gravity.TOP or
                                Gravity.CENTER_HORIZONTAL, 0, popupY)
                        return
                    }
                }
                // This is reached only when a required child is missing. The exception names the
                // resource of the id that failed.
                val resourceName = root.resources.getResourceName(missingId)
                throw NullPointerException("Missing required view with ID: ".plus(resourceName))
            }
            20 -> {
                val dialog = receiver as DialogBinding
                // Code 20 passes the change id to the dialog's handler. The handler's own kind
                // decides what that id means.
                val change = argument as Change
                (dialog.contentTextView as DynamicProlongRequest).invoke(change.id)
            }
            21 -> {
                // Code 21 sends every action ordinal to a view-model call. Ordinals 1 and 2 both
                // open the status screen with no argument.
                val kind = (receiver as ActionMessage).action.ordinal
                val map = argument as MetroMapView
                when (kind) {
                    0 -> {
                        (map.params as BookingViewModel).openPayments()
                    }
                    1, 2 -> {
                        (map.params as BookingViewModel).openStatus(null)
                    }
                    3 -> {
                        (map.params as BookingViewModel).closeDialog()
                    }
                    else -> throw NoWhenBranchMatchedException()
                }
            }
            22 -> {
                val message = receiver as ConfirmationMessage
                // Code 22 opens reservation "R" plus the receipt id, for example "R42", but only
                // on the MOVE screen. Without a receipt id, the action ordinal decides instead.
                val receiptId = message.receiptID
                val views = argument as MessagingViews
                if (receiptId != null) {
                    val viewModel = views.secondary as BookingViewModel
                    if (viewModel.state.value.routeType == AppScreen.MOVE) {
                        viewModel.openReservation(
                            "R$receiptId")
                    }
                }
                else {
                    when (message.action.ordinal) {
                        0 -> {
                            (views.secondary as BookingViewModel).closeDialog()
                        }
                        // Ordinals 1 and 3 both open a refund with no argument.
                        1, 3 -> {
                            (views.secondary as BookingViewModel).openRefund(null)
                        }
                        2 -> {
                            (views.secondary as BookingViewModel).openPayments()
                        }
                        else -> throw NoWhenBranchMatchedException()
                    }
                }
            }
            23 -> {
                // Code 23 dispatches a RevertChange for the clicked field to the view model.
                val views = receiver as MessagingViews
                (views.secondary as BookingViewModel).handleSlotIntent(
                    RevertChange(
                        argument as BookingField))
            }
            24 -> {
                // Code 24 hands the chosen item's raw value to an untyped callback.
                val callback = receiver as (Any?) -> Unit
                callback.invoke((argument as ChoiceItem).value)
            }
            25 -> {
                val message = receiver as Message2
                // Code 25 opens the reservation only under three conditions. The route must be a
                // reservation screen, the open sheet must be a ReservationPanel, and the panel
                // must be for the same id. The panel's code value is preferred, with "R" plus the
                // id as the fallback.
                val receiptId = message.receiptID
                val binder = argument as ItemListBinder
                if (receiptId != null) {
                    val viewModel = binder.model as BookingViewModel
                    val current = viewModel.state.value
                    val panel = (current.sheet as? PanelSheet)?.panel as? ReservationPanel
                    if (BookingViewModel.reservationScreens.contains(current.routeType) && panel != null && panel.reservationId == receiptId) {
                        viewModel.openReservation(
                            panel.code?.value ?: "R$receiptId")
                    }
                }
                else {
                    when (message.action.ordinal) {
                        // Ordinal 0 is a deliberate no-op.
                        0 -> { }
                        1 -> {
                            (binder.model as BookingViewModel).closeDialog()
                        }
                        2, 4 -> {
                            (binder.model as BookingViewModel).openChat(null)
                        }
                        3 -> {
                            (binder.model as BookingViewModel).openPayments()
                        }
                        5 -> {
                            val viewModel = binder.model as BookingViewModel
                            val current = viewModel.state.value
                            // Ordinal 5 acts only during room prolongation when the booking has a
                            // room. The dialog is closed before that room is shown.
                            if (current.routeType == AppScreen.ROOM_PROLONGATION) {
                                val roomId = current.navigation.current().roomID
                                if (roomId != null) {
                                    viewModel.closeDialog()
                                    viewModel.showRoom(roomId)
                                }
                            }
                        }
                        else -> throw NoWhenBranchMatchedException()
                    }
                }
            }
            26 -> {
                // Code 26 changes the selection inside an atomic state update. The state is
                // returned unchanged unless a duration sheet is open and lists the chosen minutes.
                // For example, with options of 30 and 60, choosing 45 leaves the state as it was.
                val viewModel = (receiver as ItemListBinder).model as BookingViewModel
                val minutes = (argument as Option).minutes
                viewModel.stateFlow.update { current ->
                    val sheet = current.sheet as? DurationSheet
                    if (sheet != null && sheet.options.buildOptions().any { it is DurationOption && it.minutes == minutes }) {
                        current.copy(sheet = sheet.copy(selectedMinutes = minutes))
                    } else {
                        current
                    }
                }
            }
            27 -> {
                ((receiver as MessagingViews).secondary as ReceiverActionReference).invoke(
                    (argument as SlotRow).start)
            }
            28 -> {
                // Code 28 acts only when there is a second id and the screen is SPLIT. It closes
                // the dialog first, then selects the reservation with false, then starts the split
                // on the same id.
                val secondId = (receiver as Done).secondID
                if (secondId != null) {
                    val viewModel = (argument as HeaderBinding).owner as BookingViewModel
                    val reservationId = secondId.toLong()
                    if (viewModel.state.value.routeType == AppScreen.SPLIT) {
                        viewModel.closeDialog()
                        viewModel.selectReservation(reservationId, false)
                        viewModel.startSplit(reservationId)
                    }
                }
            }
            else -> {
                // Any other code treats the receiver as optional text. Null does nothing;
                // otherwise the text is shared under a fixed string-resource title.
                val text = receiver as String?
                if (text != null) {
                    val binding = argument as ScreenBinding
                    val sharer = binding.helper as TextSharer
                    val title = (binding.context as Context).getString(2131691065)
                    sharer.shareText(text, title)
                }
            }
        }
    }
}
