/*
 * One View.OnClickListener whose kind picks among thirteen click actions from several screens:
 * billing sign-in, calendar and route links, equipment ordering, cart edits, row expansion,
 * photos, tooltips, tariffs, month picking and file removal. target, argument and extra are
 * untyped and cast inside each branch, so whoever builds the listener must pass the exact types
 * its kind expects, or the click throws ClassCastException. The listener keeps no state of its
 * own; whatever it changes lives in the objects it was given. Any kind outside 0 to 12 falls to
 * the file-removal branch.
 */
package app.billing.list

import analytics.ActionType
import android.content.Context
import android.graphics.Rect
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.PopupWindow
import android.widget.ScrollView
import android.widget.TextView
import app.api.ChatActionFunction
import app.api.ResponseMapper
import app.billing.BillingStatus
import app.booking.DataStoreUpdateContinuation
import app.billing2.BindingHolder
import app.booking3.BookingEquipmentViewModel
import app.booking3.Choice
import app.booking3.WayInViewModel
import app.booking4.AccessCode
import app.booking4.EquipmentCatalog
import app.booking5.BookingCallback
import app.booking5.BookingRequest
import app.booking5.BookingViewModel
import app.booking5.CategoryClickHandler
import app.booking5.ReceiverActionReference
import app.booking5.StorageOperation
import app.booking6.DismissListener
import app.booking6.ScreenRenderer
import app.calendar.RoomDayPickerFragment
import app.calendar2.DayCalendarFragment
import app.calendar2.MonthMenuListener
import app.cart.Cart
import app.cart2.CartDialogFragment
import app.cart2.DetailRowHolder
import app.cart2.ListSectionBinder
import app.chat.PageSectionHolder
import app.chat.RoomProblemActions
import app.geo.ScheduleType
import app.geo.TariffWindow
import app.items.ActionItem
import app.items.ButtonModel
import app.list.ListItem
import app.model.Fact
import app.geo.Photo
import app.payment.ui.PaymentSheetRenderer
import app.persistence.TempFileHandle
import app.schedule.ScheduleTarget
import app.booking5.selectSlot
import app.ui.binding.DialogBinding
import app.ui.binding.RecyclerScreenBinding
import app.ui.binding.ScreenBinding
import app.ui2.GalleryOverlay
import app.ui2.PlaceDetailsBinder
import app.update.ViewUtils
import java.util.UUID
import kotlin.jvm.internal.l_2

// Click listener shared by several screens; [kind] selects which action runs.
internal class ActionClickListener(
    val target: Any,
    val argument: Any,
    val extra: Any,
    val kind: Int,
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                // Kind 0: target is a BillingStatus; argument runs when signIn is set and extra
                // otherwise, both as no-argument functions.
                if ((target as BillingStatus).signIn) {
                    (argument as () -> Unit).invoke()
                } else {
                    (extra as () -> Unit).invoke()
                }
            }
            1 -> {
                // Kind 1: nothing happens unless the renderer has a state holding a calendar
                // event; then ActionType.CALENDAR goes to argument before the event goes to extra.
                val state = (target as ScreenRenderer).currentState
                val event = state?.calendarEvent
                if (event != null) {
                    val action = ActionType.CALENDAR
                    (argument as CategoryClickHandler).invoke(action)
                    (extra as ReceiverActionReference).invoke(event)
                }
            }
            2 -> {
                (target as PopupWindow).dismiss()
                val dialog = argument as DialogBinding
                // Null or non-orderable equipment stops here; otherwise the Choice's inner value
                // is passed to the dialog's first callback (the slot its booking form constructor
                // fills with the primary request).
                val equipment = dialog.headerText as BookingEquipmentViewModel?
                if (equipment?.canOrder == true) {
                    val choice: app.booking4.Choice = (extra as Choice).value
                    (dialog.warnSocialLl as BookingCallback).invoke(choice)
                }
            }
            3 -> {
                // Kind 3: the binding's state must be a WayInViewModel or null.
                val wayIn = (target as ScreenBinding).state as WayInViewModel?
                val address: String? = wayIn?.address
                // Null or blank addresses, such as three spaces, do nothing; argument may be null,
                // in which case only extra receives the address.
                val nonBlank = if (address != null && !address.isBlank()) address else null
                if (nonBlank != null) {
                    val onAction = argument as ((ActionType) -> Unit)?
                    onAction?.invoke(ActionType.ROUTE)
                    (extra as (String) -> Unit).invoke(nonBlank)
                }
            }
            4 -> {
                // Kind 4: the catalog is read from the view model's current state at click time,
                // not when the listener was made, then a BookingRequest for the id and equipment
                // is launched.
                val value = (target as CartDialogFragment).viewModelLazy.value as BookingViewModel
                val equipment = (extra as ActionItem).equipment
                val id: UUID = argument as UUID
                // Nothing is launched before the equipment catalog has loaded.
                val catalog: EquipmentCatalog = value.state.value.equipmentCatalog ?: return
                value.launch(null, null, BookingRequest(value, id, equipment, catalog)::send)
            }
            5 -> {
                // Kind 5 launches a cart update built from the stored cart as it is now, the item's
                // id and the button's alternative.
                val model = (target as ListSectionBinder).model
                val id: UUID = (argument as ListItem).id
                val alternative = (extra as ButtonModel).alternative
                val cart: Cart = model.container.preferenceStore.loadCart()
                model.launch(null, null, DataStoreUpdateContinuation(model, cart, id, alternative, null, 3))
            }
            6 -> {
                // Kind 6 launches a storage operation for the item's id and the action item's
                // equipment.
                val model = (target as ListSectionBinder).model
                val id: UUID = (argument as ListItem).id
                val equipment = (extra as ActionItem).equipment
                model.launch(null, null, StorageOperation(model, id, equipment, null, 0))
            }
            7 -> {
                // Kind 7 toggles expansion only for items that have detail; other items ignore the
                // click.
                val item = target as ListItem
                if (item.detail != null) {
                    val binder = argument as ListSectionBinder
                    val expanded = binder.expandedItems
                    val id = item.id
                    // add returns false when the id is already there, so a first click stores it
                    // and a second click removes it.
                    if (!expanded.add(id)) {
                        binder.expandedItems.remove(id)
                    }
                    (extra as DetailRowHolder).bindItem(item)
                }
            }
            8 -> {
                val fact = target as Fact
                val binder = argument as PlaceDetailsBinder
                val room = fact.room
                // Kind 8: facts with a room go to the host's room callback; facts without one open
                // their photos.
                if (room != null) {
                    binder.host.room.invoke(room)
                } else {
                    val carousel = binder.photoCarousel
                    // Any earlier carousel is closed before the new overlay replaces it, so
                    // binder.photoCarousel holds at most one open viewer.
                    carousel?.close()
                    val context = (extra as Button).context
                    val layout = FrameLayout(context)
                    // Mode 25 only checks that the new index is an Int: the overlay reports nothing.
                    @Suppress("UNCHECKED_CAST")
                    val mapper = ResponseMapper(25) as (Int) -> Unit
                    val imageLoader = binder.imageLoader
                    val images = binder.images
                    val overlay = GalleryOverlay(layout, images, imageLoader, mapper, true, null)
                    // The viewer starts at the first photo; a fact knows its photos by one address,
                    // used at every size.
                    overlay.setPhotos(0, fact.photos.map { Photo(it, it, it) })
                    overlay.openViewer()
                    binder.photoCarousel = overlay
                }
            }
            9 -> {
                val holder = target as BindingHolder
                // Kind 9 shows a text bubble to the left of the anchor; a bubble still held in
                // holder.sixth is dismissed first, and the new one is stored there afterwards.
                val previous = holder.sixth as PopupWindow?
                previous?.dismiss()
                val rect = Rect()
                val anchor = argument as ImageButton
                anchor.getWindowVisibleDisplayFrame(rect)
                val location = IntArray(2)
                anchor.getLocationOnScreen(location)
                val x = location[0]
                val holderContext = holder.fourth as Context
                // Width is 260 dp or the room left of the anchor minus a 16 dp margin, whichever
                // is smaller; e.g. at density 2, with the anchor at x 400 and the frame's left at
                // 0, min(520, 368) gives 368 px.
                val min = Math.min(ViewUtils.dpToPx(holderContext, 260), x - rect.left - ViewUtils.dpToPx(holderContext, 16))
                val label = ViewUtils.createLabel(holderContext, extra as String, 14.0f)
                val paddingContext = label.context
                val padding = ViewUtils.dpToPx(paddingContext, 16)
                label.setPadding(padding, padding, padding, padding)
                val heightContext = label.context
                label.setMinimumHeight(ViewUtils.dpToPx(heightContext, 64))
                label.setGravity(17)
                val scroll = ScrollView(holderContext)
                scroll.addView(label)
                // Measuring at that exact width, with height capped at half the visible frame,
                // gives the popup's height; text longer than that scrolls.
                scroll.measure(View.MeasureSpec.makeMeasureSpec(min, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(rect.height() / 2, View.MeasureSpec.AT_MOST))
                val measuredHeight = scroll.measuredHeight
                val window = PopupWindow(scroll, min, measuredHeight, true)
                window.setBackgroundDrawable(ViewUtils.createPopupBackground(holderContext, 2131034194, 16, 2131034160))
                window.setElevation(ViewUtils.dpToPx(holderContext, 12).toFloat())
                window.setOutsideTouchable(true)
                window.setOnDismissListener(DismissListener(1, holder))
                // The x offset shifts the bubble left by its own width plus 8 dp. The y offset
                // lifts it from below the anchor by half of anchor plus bubble height, so their
                // vertical centres line up; e.g. a 100 px anchor and a 200 px bubble give -150.
                window.showAsDropDown(anchor, -min - ViewUtils.dpToPx(holderContext, 8), -(anchor.height + measuredHeight) / 2, 3)
                holder.sixth = window
            }
            10 -> {
                val context = (target as TextView).context
                val formatArgs = arrayOf<Any>()
                // Kind 10: the string resource is read with no format arguments and passed along
                // with the access code's value.
                l_2.r(context, (argument as PaymentSheetRenderer).string(2131689706, *formatArgs), (extra as AccessCode).value, 0, 24)
            }
            11 -> {
                // Kind 11 does nothing unless the schedule, the column of the sheet's room and day,
                // and a tariff of the clicked type all exist.
                val model = (target as RoomDayPickerFragment).viewModel
                val slot = argument as ScheduleTarget
                val type = extra as ScheduleType
                val schedule = model.state.value.roomSchedule
                if (schedule != null) {
                    val column = schedule[slot.room, slot.day]
                    if (column != null) {
                        // find takes the first tariff of that type, and its start and end minutes
                        // become the pick in that room on that day.
                        val tariff: TariffWindow? = column.tariffs.find { it.kind == type }
                        if (tariff != null) {
                            model.selectSlot(slot.room, slot.day, tariff.startMinute, tariff.endMinute)
                        }
                    }
                }
            }
            12 -> {
                val fragment = target as DayCalendarFragment
                val calendar = fragment.calendar
                // Kind 12: generateSequence stops when ChatActionFunction returns null, so months
                // runs from the calendar's start month to the last value it yields.
                val months = generateSequence(calendar.startMonth, ChatActionFunction(17, fragment)).toList()
                val container = argument as LinearLayout
                val context = container.context
                val button = extra as Button
                val menu = PopupMenu(context, button)
                months.forEachIndexed { i, month ->
                    val longValue = (month as Number).toLong()
                    // Each item's id and order equal its index in months, the same list
                    // MonthMenuListener receives to map a picked item back to its month.
                    menu.menu.add(1, i, i, DayCalendarFragment.formatMonthTitle(longValue))
                }
                menu.menu.setGroupCheckable(1, true, true)
                // Group 1 allows a single checked item; if the displayed month is not in months,
                // indexOf gives -1, findItem finds nothing and no item is checked.
                menu.menu.findItem(months.indexOf(fragment.displayedMonth))?.setChecked(true)
                menu.setOnMenuItemClickListener(MonthMenuListener(fragment, months, container))
                menu.show()
            }
            else -> {
                ((target as RecyclerScreenBinding).callbacks as RoomProblemActions).remove.invoke((argument as PageSectionHolder).type.code, extra as TempFileHandle)
            }
        }
    }
}
