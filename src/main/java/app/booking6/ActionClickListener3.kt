/*
 * Routes clicks for many unrelated lists, panels and dialogs through one class, where the kind
 * decides how target and payload are cast and what happens. Most kinds pass an id, string or
 * object taken from the payload to a callback held by the target. A few do the work here instead:
 * building the map legend dialog, copying a phone number, or changing the schedule span. The
 * target and payload must have the types the kind expects, otherwise the casts throw
 * ClassCastException on click.
 */
package app.booking6

import place.psycho.prototype.R

import android.app.AlertDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.Toast
import app.booking3.TitledLink
import app.booking5.ChoiceClickListener
import app.booking5.EventQueue
import app.billing.list.DetailAdapter
import app.billing2.BindingHolder
import app.cart2.ListSectionBinder
import app.calendar.DayStripAdapter
import app.calendar.ScheduleTabController
import app.chat.ChatPanel
import app.chat.MessageAdapter2
import app.chat.MessageViewHolder
import app.geo.GeoPoint
import app.model.Category
import app.model.Center
import app.model.Header
import app.model.Neighbour
import app.model.RoomCard
import app.model.RoomReview
import app.payment.model.Selectable
import app.payment.ui.PaymentSheetRenderer
import app.persistence.CacheFiles
import app.schedule.DateCell
import app.schedule.ScheduleHubRow
import app.support.SupportChatAttachment
import app.ui.binding.ContactsSection
import app.ui.binding.DialogBinding
import app.ui.binding.ScreenBinding
import app.ui2.MapMarkerLayout
import app.ui2.MapPanel
import app.ui2.MapViewport
import app.ui2.PhotoAdapter
import app.ui2.PlaceDetailsBinder
import app.ui2.PlaceFactsAdapter
import app.ui2.ProductDetailPanel
import app.ui2.StationInfoPanel
import app.ui2.MapPin
import support.SentNumber
import tickets.MessengerKind
import tickets.TicketAttachment
import tickets.TicketDraftViewModel
import tickets.TicketLink
import tickets.TicketItem
import app.schedule2.ScheduleMode
import java.util.Locale
import kotlin.math.floor

class ActionClickListener3(
    private val target: Any,
    private val kind: Int,
    private val payload: Any
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val holder = target as ScreenBinding
                // When the holder has no primary callback, the link URL is opened through the
                // MapLauncher helper instead.
                val callback = holder.primary as ((TitledLink) -> Unit)?
                val item = payload as TitledLink
                if (callback != null) {
                    callback.invoke(item)
                } else {
                    (holder.helper as MapLauncher).openUrl(item.url)
                }
            }

            1 -> {
                ((target as ListSectionBinder).model.onPaymentFailed((payload as Selectable).id(), true))
            }

            2 -> {
                (target as MapPanel).onSelectAction.invoke((payload as Center).id)
            }

            3 -> {
                (target as MapMarkerLayout).viewportListener.invoke((payload as MapPin).id)
            }

            4 -> {
                (target as PhotoAdapter).listener.invoke((payload as RoomReview).room)
            }

            5 -> {
                target as Context
                // The viewport y goes through MapViewport.yToLat, while x is a normalized
                // world coordinate that can exceed one full world.
                val viewport = (payload as MapMarkerLayout).viewport
                val lat = MapViewport.yToLat(viewport.centerY)
                val x = viewport.centerX
                // Normalized x (0..1) to longitude in degrees
                val lon = (x - floor(x)) * 360 - 180
                // For x = 1.25 the fractional part 0.25 gives 0.25 × 360 − 180 = −90 degrees, so
                // wrapped worlds fold back into −180..180. Locale.US keeps a dot as the decimal
                // mark, and the link takes longitude before latitude, with six decimals each and
                // two for zoom.
                val zoomLatLng = "https://apps.mapbox.com/feedback/#/%.6f/%.6f/%.2f".format(
                    Locale.US,
                    lon,
                    lat,
                    viewport.zoom
                )
                // The whole list goes to ChoiceClickListener with kind 6, so the dialog items and
                // their links share one order.
                val links = listOf(
                    R.string.mapbox_terms to "https://www.mapbox.com/about/maps",
                    R.string.osm_terms to "https://www.openstreetmap.org/copyright",
                    R.string.mapbox_feedback to zoomLatLng
                )
                AlertDialog.Builder(target)
                    .setTitle(R.string.map_legend)
                    .setItems(
                        links.map { target.getString(it.first) }.toTypedArray(),
                        ChoiceClickListener(links, 6, target)
                    )
                    .setNegativeButton(R.string.close, null)
                    .show()
            }

            6 -> {
                // The payload is the callback itself, and it runs only when fifth holds a
                // GeoPoint.
                target as BindingHolder
                (target.fifth as GeoPoint?)?.let((payload as (GeoPoint) -> Unit))
            }

            7 -> {
                (target as PlaceDetailsBinder).host.room.invoke((payload as RoomCard).id)
            }

            8 -> {
                (target as PlaceDetailsBinder).host.external.invoke(payload as String)
            }

            9 -> {
                (target as PlaceDetailsBinder).host.category.invoke((payload as Category).key)
            }

            10 -> {
                (target as PlaceFactsAdapter).pageLoader.category.invoke(payload as String)
            }

            11 -> {
                (target as PlaceFactsAdapter).primaryActions.invoke(payload as Header)
            }

            12 -> {
                (target as ProductDetailPanel).viewModel.onNeighbourClick.invoke((payload as Neighbour).neighbourId)
            }

            13 -> {
                (target as PaymentSheetRenderer).submitInput(payload as BindingHolder)
            }

            14 -> {
                (target as DayStripAdapter).settings.invoke((payload as DateCell).date)
            }

            15 -> {
                target as ScheduleHubRow
                payload as DetailAdapter
                // The payload's owner is used directly as a function of the center id, and a null
                // centerId skips the call.
                target.centerId?.let(payload.owner as EventQueue)
            }

            16 -> {
                target as ScheduleTabController
                payload as ScheduleMode
                val page = target.model.state.value
                var schedule = page.schedule
                // The span changes only while a room is focused and the chosen mode differs from
                // the current span. The change also clears picked and linkedPick.
                if (schedule.focusedRoomID != null) {
                    if (payload != schedule.span) {
                        schedule = schedule.copy(span = payload, picked = null, linkedPick = false)
                    }
                }
                // applySchedule runs only on a real change. Re-tapping the active mode, or tapping
                // with no focused room, leaves the state untouched.
                if (schedule != page.schedule) {
                    target.model.applySchedule(page, schedule, payload)
                }
            }

            17 -> {
                target as ContactsSection
                val context = target.context as Context
                payload as SentNumber
                (target.clipboard as ClipboardManager).setPrimaryClip(
                    ClipData.newPlainText(
                        context.getString(R.string.phone),
                        payload.number
                    )
                )
                Toast.makeText(context, R.string.copied_text, Toast.LENGTH_SHORT).show()
            }

            18 -> {
                (target as ContactsSection).openContact(payload as MessengerKind)
            }

            19 -> {
                (target as MessageAdapter2).openFile.invoke(payload as SupportChatAttachment)
            }

            20 -> {
                (target as ChatPanel).hostCallbacks.remove.invoke(payload as CacheFiles)
            }

            21 -> {
                ((target as BindingHolder).fifth as (Any?) -> Unit).invoke((payload as TicketAttachment).source)
            }

            22 -> {
                target as TicketDraftViewModel
                payload as StationInfoPanel
                // The payload's firstAdapter is called with the created value, and a null created
                // skips the call.
                target.created?.let(payload.firstAdapter as EventQueue)
            }

            23 -> {
                (target as MessageViewHolder).textStyler.openUrl((payload as TicketLink).url)
            }

            else -> {
                ((target as DialogBinding).dataHolder as EventQueue).invoke(payload as TicketItem)
            }
        }
    }
}
