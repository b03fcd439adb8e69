/*
 * Gathers standalone helpers for navigation, slot timing, JSON payloads, view building, Play
 * services Tasks, stream reading, string formatting and component graphs. Each navigation function
 * returns a NavigationState: either the receiver unchanged or a new state built through copy.
 * replaceRoutes writes the current tab's stored path, and presented holds the screens stacked
 * above that path. The JSON readers build on stringValue, intValue and longValue, which give null
 * for absent or mistyped fields. The view builders share dp, textView, styledText and
 * addWithTopMargin, both awaitTask variants finish in taskResult, and readAllBytes hands its
 * buffers to combineBuffers.
 */
package kotlin.jvm.internal

import I2.HtmlErrorTracker

import app.model.ReviewCardModel

import app.geo.Catalog

import app.booking5.ActionClickListener

import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.os.Build
import android.os.Looper
import android.os.PersistableBundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.tasks.Task

import kotlinx.serialization.internal.SerialDescriptorForNullable

import java.io.File
import java.io.IOException
import java.util.ArrayDeque
import java.util.Arrays
import java.util.HashMap
import java.util.HashSet
import java.util.Locale
import java.util.Objects
import java.util.Spliterators
import java.util.concurrent.Callable
import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import java.util.logging.Level
import java.util.logging.Logger
import java.util.stream.Stream
import java.util.stream.StreamSupport

import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.longOrNull
import app.model3.JsonArray
import app.model3.JsonElement
import app.model3.JsonObject

import kotlinx.serialization.descriptors.SerialDescriptor
import org.jsoup.nodes.NodeIterator
import org.jsoup.nodes.Node
import org.jsoup.nodes.Document

import P0.TaskWaiter
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks

import kotlin.reflect.KClass

import app.sequence.SequenceSource

import app.billing2.PointsRestriction

import app.model2.ChatRecipient
import app.model2.PlaceRecipient
import app.model2.RoomRecipient

import app.booking4.TimeSlot

import tickets.TicketDetail
import app.support.SupportTicket
import app.support.TicketMessage
import app.support.ComplaintType
import app.support.TicketStatus

import app.chart.NamedId
import app.chart.SearchFilter
import app.chart.SearchFilterCatalog

import common.DateUtils

import app.update.ButtonStyle
import app.update.ShadowDrawable

import app.navigation.AppRoute
import app.navigation.AppScreen
import app.navigation.AppTab
import app.navigation.NavigationState

import T0.ComponentBinding
import T0.ComponentNode
import T0.ComponentKey
import T0.CyclicDependencyException

import app.coroutine.AppUtils

import app.buffer.ProfileCallback


import kotlinx.serialization.SerializationException

import java.io.InputStream

import app.api2.DataFetcher
import app.api2.FormatException

import n.DrawableLoader
import app.color.ColorResolver
import n.FileUriProvider

import app.auth.AppTokensDTO

import okhttp3.internal.concurrent.TaskQueue
import okhttp3.internal.concurrent.TaskRunner

import u2.MetadataDefaults
import okhttp3.internal.http2.Settings

import messaging.support.MessagingUtils
import okhttp3.internal.platform.Android10Platform

import com.google.android.gms.common.internal.Preconditions

import kotlin.math.roundToInt

/** Keeps only slots that have not ended yet, ordered by start time. */
fun filterAfter(now: Long, slots: ArrayList<TimeSlot>): List<TimeSlot> {
    // A slot ending exactly at now is dropped because the comparison is strict. Slots with equal
    // starts are ordered by id, so the order does not depend on the input order.
    return slots.filter { it.end > now }.sortedWith(compareBy<TimeSlot>({ it.start }, { it.id }))
}

/** Returns the path with [route] appended, or cut back to its last occurrence, unless already at its top. */
fun NavigationState.navigateToRoute(route: AppRoute): NavigationState {
    // Returning the receiver when the route is already on top keeps a repeated open from stacking
    // a duplicate screen.
    if (presented.lastOrNull() == route) return this
    val index = presented.indexOfLast { it == route }
    // Example: presented [A, B, C] with route B gives index 1 and take(2), so [A, B]. With route D
    // the index is -1, so the result is [A, B, C, D].
    val updated = if (index == -1) presented + route else presented.take(index + 1)
    return copy(presented = updated)
}

/** Selects a root [tab], keeping it as is when it shows only its root, otherwise resetting it to its root screen. */
fun NavigationState.selectTab(tab: AppTab): NavigationState {
    // Three cases. A different tab goes through switchTab, which clears presented but leaves the
    // stored paths map untouched. The same tab is returned unchanged when hasSingleRoute() is
    // true. Otherwise switchToTab resets the tab.
    return if (tab != this.tab) switchTab(tab) else if (hasSingleRoute()) this else switchToTab(tab)
}

/** Returns current path with [route] opened according to the navigation rules. */
fun NavigationState.openRoute(route: AppRoute): NavigationState {
    if (route == currentDestination()) return this
    // Once screens are presented, the route goes onto that stack, where navigateToRoute may cut
    // back to an earlier copy of it rather than append.
    if (presented.isNotEmpty()) return navigateToRoute(route)
    // With nothing presented, the route is appended to the tab's stored path, with no check for an
    // earlier copy there.
    return replaceRoutes(pathsForTab() + route)
}

/** Returns current path after replacing its topmost destination with [route]. */
fun NavigationState.replaceLastRoute(route: AppRoute): NavigationState {
    // A non-empty presented stack has its top replaced. Otherwise the change goes into the tab's
    // stored path.
    presented.takeIf { it.isNotEmpty() }
        ?.let { return copy(presented = it.dropLast(n = 1) + route) }
    // On an empty stored path, dropLast yields an empty list, so the path becomes just [route].
    return replaceRoutes(pathsForTab().dropLast(n = 1) + route)
}

/** Returns current path without its topmost destination, or the home tab's root once only a root remains. */
fun NavigationState.popLastRoute(): NavigationState {
    // Popping removes from presented first, then from the tab's stored path, and only then falls
    // back to the home tab.
    presented.takeIf { it.isNotEmpty() }?.let { return copy(presented = it.dropLast(n = 1)) }
    if (!hasSingleRoute()) return replaceRoutes(pathsForTab().dropLast(n = 1))
    val home = AppTab.HOME
    // On the home tab with hasSingleRoute() true there is nothing left to pop, so the state is
    // returned unchanged. From any other tab, the home path is reset to a single HOME route.
    return if (tab != home) switchTab(home).replaceRoutes(listOf(AppRoute(AppScreen.HOME))) else this
}

/** Switches root navigation by tab identity while preserving hidden tab paths. */
fun NavigationState.switchTab(tab: AppTab): NavigationState =
    copy(tab = tab, presented = emptyList())

/** Opens [tab] with its path reset to the tab's root screen. */
fun NavigationState.switchToTab(tab: AppTab): NavigationState =
    switchTab(tab).replaceRoutes(listOf(AppRoute(tab.screen)))

/** Goes back to the cart in the current path, or opens it when the path has none. */
fun NavigationState.popCartRoute(): NavigationState {
    val cart = AppRoute(AppScreen.CART)
    // When the cart is among the presented screens, navigateToRoute truncates that stack just
    // after its last cart.
    if (cart in presented) return navigateToRoute(cart)
    val paths = pathsForTab()
    val cartIndex = paths.indexOfLast { it == cart }
    // Without a cart in the presented screens or in the stored path, the cart is opened as a new
    // route.
    if (cartIndex < 0) return openRoute(cart)
    // Presented screens are cleared and the stored path is cut after its last cart. For example,
    // [HOME, CART, X] becomes [HOME, CART].
    return clearRoutes().replaceRoutes(paths.take(cartIndex + 1))
}

/** Clears only the topmost presented screens for the current tab. */
fun NavigationState.clearRoutes(): NavigationState {
    // Returning the receiver when nothing is presented avoids a needless copy.
    return if (presented.isEmpty()) this else copy(presented = emptyList())
}

/** Replaces the stored path of the current tab. */
fun NavigationState.replaceRoutes(routes: List<AppRoute>): NavigationState =
    copy(paths = paths + (tab to routes))

/** Returns the spec of this node's owner entry, or that of a new empty entry. */
fun Node.getOrDefaultNode(): Document.OutputSettings =
    ownerDocument()?.outputSettings() ?: Document("").outputSettings()

/** Detects common document and image formats from their leading bytes. */
fun ByteArray.detectImageMimeType(): String? = when {
    matchesBytesAt("", 0) -> "application/pdf"
    matchesBytesAt("", 0) -> "image/jpeg"
    matchesBytesAt("", 0) -> "image/png"
    matchesBytesAt("", 0) ||
        matchesBytesAt("", 0) ||
        matchesBytesAt("", 0) ||
        matchesBytesAt("", 0) -> "image/tiff"
    matchesBytesAt("RIFF", 0) &&
        matchesBytesAt("", 8) -> ""
    // The ftyp box of an ISO base media file starts at byte 4, right after its 4-byte size.
    matchesBytesAt("ftyp", 4) -> {
        // The first four bytes hold the big-endian size of the ftyp box.
        val boxSize = take(4).fold(0L) { value, byte -> (value shl 8) + (byte.toInt() and 0xff) }
        // Brands are checked at offset 8 and then every 4 bytes from 16. The upper bound is the
        // box size minus 4, capped at 128 and at the array size minus 4. Example: boxSize 24 in a
        // 1000-byte array gives offsets [8, 16, 20]. A box shorter than 20 leaves only offset 8.
        // matchesBytesAt checks bounds, so an offset near the end just fails to match.
        val offsets = listOf(8) + (16..minOf(boxSize - 4, minOf(128L, size - 4L)).toInt() step 4)
        // avif brands are tested before the heic ones, so a file listing both is reported as avif.
        if (offsets.any { matchesBytesAt("avif", it) || matchesBytesAt("avis", it) }) {
            "image/avif"
        } else if (offsets.any {
                matchesBytesAt("heic", it) || matchesBytesAt("heix", it) ||
                    matchesBytesAt("hevc", it) || matchesBytesAt("", it)
            }) {
            "image/heic"
        } else if (offsets.any { matchesBytesAt("", it) || matchesBytesAt("", it) }) {
            "image/heif"
        } else {
            // A box with no known brand yields null here and does not fall through to the else
            // branch.
            null
        }
    }
    else -> null
}

/** Returns true when the expected ASCII bytes exist at [offset]. */
fun ByteArray.matchesBytesAt(expected: String, offset: Int): Boolean =
    expected.length + offset <= size &&
        expected.indices.all { index -> this[offset + index].toInt() and 0xff == expected[index].code }

/**
 * Missing fields, objects, arrays and non-string primitives all give null. A numeric literal such
 * as 42 has isString false, so it is not read as text.
 */
fun JsonObject.stringValue(name: String): String? =
    (this[name] as? JsonPrimitive)?.takeIf { it.isString }?.content

/**
 * intOrNull parses the primitive's content, so a quoted "42" also gives 42. Values outside the Int
 * range give null.
 */
fun JsonObject.intValue(name: String): Int? =
    (this[name] as? JsonPrimitive)?.intOrNull

/**
 * Kept private and used for ids and reservation numbers, which may exceed the Int range.
 */
private fun JsonObject.longValue(name: String): Long? =
    (this[name] as? JsonPrimitive)?.longOrNull

fun JsonObject.fileName(): String? = stringValue("fileName")

fun JsonObject.createdAtEpochSecond(): Long? {
    // A missing or non-string createdAt gives null without attempting a parse.
    val createdAt = stringValue("createdAt") ?: return null
    // In milliseconds, as the tickets' screens format it.
    return runCatching { MessagingUtils.parseIsoTimestamp(createdAt) }.getOrNull()
}

/** Converts a ticket payload into a support ticket, or null without a positive id. */
fun JsonObject.supportTicketOrNull(): SupportTicket? {
    // A missing, non-numeric, zero or negative id rejects the whole ticket.
    val id = longValue("")?.takeIf { it > 0 } ?: return null
    // Any missing or unknown type string falls back to COMPLAINT.
    val type = when (stringValue("type")) {
        "improvement" -> ComplaintType.IMPROVEMENT
        "accountDeletion" -> ComplaintType.ACCOUNT_DELETION
        else -> ComplaintType.COMPLAINT
    }
    // Any missing or unknown status falls back to PENDING.
    val status = when (stringValue(name = "status")) {
        "resolved" -> TicketStatus.RESOLVED
        "canceled" -> TicketStatus.CANCELED
        else -> TicketStatus.PENDING
    }
    // The response flag is true only for a non-blank response. The photo count is the raw array
    // size, while the URL list from parsePhotoUrls keeps only entries that pass isSafeFileName.
    return SupportTicket(
        id, type, status, intValue(name = "room"), longValue("reservation"), stringValue("message") ?: "",
        !stringValue("response").isNullOrBlank(),
        intValue("unreadMessages") ?: 0,
        (this["photos"] as? JsonArray)?.size ?: 0,
        createdAtEpochSecond(),
        parsePhotoUrls()
    )
}

fun JsonObject.parseSupportTicket(): SupportTicket? = supportTicketOrNull()

/** Reads the ticket with [ticketId] and its messages, or null when the payload holds another ticket. */
fun JsonObject.ticketPage(ticketId: Long): TicketDetail? {
    // A missing or malformed ticket, or one whose id differs from ticketId, makes the whole page
    // null.
    val ticket = (this["ticket"] as? JsonObject)?.supportTicketOrNull()
        ?.takeIf { it.id == ticketId } ?: return null
    // Elements that are not objects or lack a positive id are skipped, not failed. Only the role
    // "staff" marks a staff message; any other role counts as not staff.
    val messages = (this["messages"] as? JsonArray)?.mapNotNull { element ->
        val message = element as? JsonObject ?: return@mapNotNull null
        val id = message.longValue("")?.takeIf { it > 0 } ?: return@mapNotNull null
        TicketMessage(
            id,
            message.stringValue("role") == "staff",
            message.stringValue("message") ?: "",
            message.parsePhotoUrls(),
            message.createdAtEpochSecond()
        )
    }
    // A missing or non-array messages field gives an empty list.
    return TicketDetail(ticket, messages ?: emptyList())
}

fun resolveSource(descriptor: SerialDescriptor): KClass<*>? {
    // Nullable wrappers are unwrapped recursively. Every other descriptor, including the unwrapped
    // one, yields null.
    return when (descriptor) {
        is SerialDescriptorForNullable -> resolveSource(descriptor.original)
        else -> null
    }
}

fun wrapRecyclerView(recyclerView: RecyclerView): SequenceSource<View> {
    return SequenceSource(5, recyclerView)
}

fun ProfileCallback.validateDescriptor(descriptor: SerialDescriptor) {
    resolveSource(descriptor)
}

fun getDefaultMetadata(): Settings {
    return MetadataDefaults.defaultHolder
}

/** Returns true when [lastMillis] is absent or at least 30 minutes before [nowMillis]. */
fun isExpired(nowMillis: Long, lastMillis: Long?): Boolean {
    // The boundary counts as expired. Example: now 10,000,000 and last 8,200,000 differ by
    // 1,800,000 ms, exactly 30 minutes, so the result is true.
    return lastMillis == null || nowMillis - lastMillis >= 30L * 60L * 1_000L
}

/** Rejects blank, dot-only, and control or path separator characters. */
fun isSafeFileName(name: String): Boolean {
    // Both slash kinds are rejected, so a name cannot contain a path segment. isBlank also rejects
    // the empty string. Names such as "..a" or ones with inner spaces pass.
    return !name.isBlank() &&
        name != "." &&
        name != ".." &&
        name.none { character ->
            character == '/' || character == '\\' || character.isISOControl()
        }
}

/** Returns true when [endMillis] is earlier than 24 hours after [startMillis]. */
fun isWithinDay(startMillis: Long, endMillis: Long): Boolean {
    val oneDayMs = 24L * 60L * 60L * 1_000L
    // The comparison is strict, so an end exactly 24 hours after the start gives false.
    return endMillis < startMillis + oneDayMs
}

/**
 * Collects the day after [startMillis], each slot's start, end and the time a day before its start,
 * and the following day starts, keeping those after [endMillis] up to that day, sorted.
 */
fun collectDailySlots(
    slots: ArrayList<TimeSlot>,
    startMillis: Long,
    endMillis: Long
): List<Long> {
    val oneDayMs = 24L * 60L * 60L * 1_000L
    val dailyWindowEnd = startMillis + oneDayMs
    // A linked set drops duplicate instants, for example when one slot ends where the next begins.
    val candidates = linkedSetOf(dailyWindowEnd)

    // The time one day before each slot's start is included as well, so a slot starting within the
    // day after the window can still contribute a point.
    slots.forEach { slot ->
        candidates.addAll(
            listOf(
                slot.start - oneDayMs,
                slot.start,
                slot.end
            )
        )
    }

    // Each midnight from the day after endMillis's day up to the window end is added, recomputing
    // startOfDay at every step.
    var startOfNextDay = DateUtils.addDays(1, DateUtils.startOfDay(endMillis))
    while (startOfNextDay <= dailyWindowEnd) {
        candidates.add(startOfNextDay)
        startOfNextDay = DateUtils.addDays(1, DateUtils.startOfDay(startOfNextDay))
    }

    // The range keeps instants strictly after endMillis and up to the window end inclusive.
    // Example: start 0, end 3h, window end 24h, and a slot starting at 30h adds 6h (30h minus
    // 24h), which is kept, while 30h itself is dropped.
    return candidates.filter { it in endMillis + 1..dailyWindowEnd }.sorted()
}

/** Counts the upcoming slots on the first upcoming day beyond [visibleCount]. */
fun countSlotsAfter(
    slots: ArrayList<TimeSlot>,
    now: Long,
    visibleCount: Int
): Int {
    val upcoming = filterAfter(now, slots)
    // The first day is taken from the earliest upcoming slot. With no upcoming slots the count is
    // 0.
    val firstDay = upcoming.firstOrNull()?.start?.let(DateUtils::startOfDay) ?: return 0
    // Example: 5 slots on that day with visibleCount 3 give 2. With visibleCount 7 the result is
    // clamped to 0.
    return (upcoming.count { DateUtils.startOfDay(it.start) == firstDay } -
        visibleCount).coerceAtLeast(0)
}

/** Builds a horizontal line with a marker and a text, described as a pro or a con. */
fun bulletLine(context: Context, text: String, positive: Boolean): LinearLayout {
    val layout = LinearLayout(context)
    // Orientation 0 is horizontal.
    layout.orientation = 0
    val marker = styledText(16.0f, 24, context, if (positive) "" else "")
    // Value 2 hides the marker from accessibility services, so only the label's description is
    // announced.
    marker.importantForAccessibility = 2
    // The marker is 30dp wide with wrap_content height (-2). The label takes the remaining width
    // (-1, match_parent).
    layout.addView(marker, dp(context, 30), -2)
    val label = styledText(15.0f, 24, context, text)
    // The description string is chosen by positive and receives the text as its format argument.
    label.contentDescription = context.getString(if (positive) 2131690733 else 2131690721, text)
    layout.addView(label, -1, -2)
    return layout
}

fun textView(context: Context, text: String, size: Float, colorRes: Int, bold: Boolean): TextView {
    val view = TextView(context)
    view.text = text
    view.textSize = size
    val typefaces = AppUtils.getAppComponent(view)
    // Bold maps to the app component's button typeface, and regular to its regular typeface.
    view.typeface = if (bold) typefaces.buttonTypeface() else typefaces.regularTypeface()
    view.setTextColor(ColorResolver.getColor(context, colorRes))
    // Turning off font padding keeps the spacing set by callers' top margins exact.
    view.includeFontPadding = false
    return view
}

/** Bit 8 of [flags] selects the primary text color, bit 16 the regular typeface. */
fun styledText(size: Float, flags: Int, context: Context, text: String): TextView {
    // Traces: flags 8 gives the first color with the button typeface, 16 gives the second color
    // with the regular typeface, and 24 gives the first color with the regular typeface.
    return textView(context, text, size, if (flags and 8 != 0) 2131034154 else 2131034155, flags and 0x10 == 0)
}

fun PointsRestriction.toChatRecipient(catalog: Catalog?): ChatRecipient {
    var placeId = place
    val roomId = room
    // Without a room, only the place name is resolved. It is null when the catalog is absent or
    // the place is unknown.
    if (roomId == null) {
        return PlaceRecipient(catalog?.getPlaceById(placeId)?.name)
    }
    val room = catalog?.getRoomById(roomId)
    val roomName = room?.name
    var placeName: String? = null
    if (catalog != null) {
        if (placeId == null) {
            // The room's own place is used only when the restriction names no place.
            placeId = room?.placeId
        }
        placeName = catalog.getPlaceById(placeId)?.name
    }
    // Without a catalog, both names are null.
    return RoomRecipient(roomName, placeName)
}

fun View.setBackgroundWithShadow(drawableRes: Int, style: ButtonStyle) {
    // requireNotNull throws IllegalArgumentException when the drawable cannot be loaded.
    val drawable = requireNotNull(DrawableLoader.getDrawable(context, drawableRes))
    setLayeredBackground(drawable, style, ColorResolver.getColor(context, 2131034150))
}

fun logTaskEvent(event: okhttp3.internal.concurrent.Task, tag: TaskQueue, message: String) {
    TaskRunner.logger.fine(tag.name + " " + String.format("", message) + ": " + event.name)
}

/** Puts a shadow under [drawable] as the background while keeping the current padding. */
fun View.setLayeredBackground(drawable: Drawable, style: ButtonStyle, color: Int) {
    // Padding is saved first because assigning a background drawable can replace the view's
    // padding with the drawable's own.
    val start = paddingStart
    val top = paddingTop
    val end = paddingEnd
    val bottom = paddingBottom
    val density = resources.displayMetrics.density
    // The shadow is the first layer, so it is drawn beneath the drawable.
    val layers = arrayOf(ShadowDrawable(density, color, style), drawable)
    background = LayerDrawable(layers)
    setPaddingRelative(start, top, end, bottom)
}

/** Returns the difference of two angles in degrees, normalized to [-180, 180). */
fun angleDifference(first: Double, second: Double): Double {
    val difference = first - second
    val fullTurn = 360.0
    // Example: 10 and 350 give -340, floor(-160 / 360) is -1, and the result is -340 + 360 = 20. A
    // difference of exactly 180 maps to -180, so the upper end is excluded.
    return difference - Math.floor((180 + difference) / fullTurn) * fullTurn
}

/** Offers [file] to apps that can receive a PDF; returns whether a chooser was shown. */
fun shareReceipt(context: Context, file: File): Boolean {
    // The authority is the package name plus a fixed suffix, so it has to match the file provider
    // declared for receipts.
    val uri = FileUriProvider.forAuthority(context, context.packageName + ".receipt-files").uriForFile(file)
    val title = context.getString(2131689629)
    val intent = Intent("android.intent.action.SEND").setType("application/pdf")
        .putExtra("android.intent.extra.STREAM", uri)
    // Putting the URI in clipData lets the read grant reach the app chosen in the chooser, not
    // just the chooser itself.
    intent.clipData = ClipData.newRawUri(title, uri)
    // Flag 1 grants read permission on the URI.
    intent.addFlags(1)
    // 65536 limits the query to default activities. With none, the chooser is skipped and false is
    // returned.
    if (context.packageManager.queryIntentActivities(intent, 65536).isNotEmpty()) {
        try {
            context.startActivity(Intent.createChooser(intent, title))
            return true
        } catch (e: ActivityNotFoundException) {
            return false
        } catch (e: SecurityException) {
            return false
        }
    }
    return false
}

fun actionButton(context: Context, text: String, onClick: () -> Any?): Button {
    val button = Button(context)
    button.text = text
    button.setAllCaps(false)
    button.textSize = 16.0f
    button.typeface = AppUtils.getAppComponent(button).buttonTypeface()
    // Clearing the state list animator removes the default press elevation animation.
    button.stateListAnimator = null
    button.setTextColor(ColorResolver.getColor(context, 2131034154))
    // Screens 600dp tall or shorter get a 48dp minimum height; taller ones get 54dp.
    button.minHeight = dp(context, if (button.resources.configuration.screenHeightDp <= 600) 48 else 54)
    button.setBackgroundResource(2131165264)
    // 8388627 is start combined with center_vertical.
    button.gravity = 8388627
    button.setPadding(dp(context, 24), 0, dp(context, 24), 0)
    button.setOnClickListener(ActionClickListener(8, onClick))
    return button
}

fun <T : Node> streamOf(source: Node, type: Class<T>): Stream<T> {
    // Characteristics 273 are ORDERED, DISTINCT and NONNULL. The stream is sequential because
    // parallel is false.
    return StreamSupport.stream(Spliterators.spliteratorUnknownSize(NodeIterator(source, type), 273), false)
}

/** Builds the card for one review with its rating, texts, pros, cons and answer. */
fun reviewCard(context: Context, review: ReviewCardModel): LinearLayout {
    val layout = LinearLayout(context)
    // Orientation 1 is vertical, so the badge, header, texts, pros, cons and answer stack from top
    // to bottom.
    layout.orientation = 1
    layout.setPadding(dp(context, 16), dp(context, 16), dp(context, 16), dp(context, 16))
    layout.setBackgroundResource(2131165265)
    val badge = review.badge
    if (badge != null) {
        val upper = badge.uppercase(Locale.getDefault())
        val badgeView = textView(context, upper, 13.0f, 2131034169, true)
        val shape = GradientDrawable()
        // Shape 0 is a rectangle, rounded here by the 12dp corner radius.
        shape.setShape(0)
        shape.setCornerRadius(dp(context, 12).toFloat())
        shape.setColor(ColorResolver.getColor(context, 2131034171))
        badgeView.background = shape
        badgeView.setPadding(dp(context, 8), dp(context, 2), dp(context, 8), dp(context, 2))
        badgeView.setCompoundDrawablesRelativeWithIntrinsicBounds(2131165447, 0, 0, 0)
        badgeView.compoundDrawablePadding = dp(context, 5)
        layout.addView(badgeView, LinearLayout.LayoutParams(-2, -2))
    }
    val header = LinearLayout(context)
    header.orientation = 0
    header.gravity = 48
    val titles = LinearLayout(context)
    titles.orientation = 1
    val title = review.author
    if (title != null) {
        titles.addView(styledText(17.0f, 8, context, title))
    }
    // The date gets a 3dp top margin only when an author line sits above it.
    addWithTopMargin(titles, styledText(14.0f, 16, context, review.date), if (title == null) 0 else 3)
    header.addView(titles, LinearLayout.LayoutParams(0, -2, 1.0f))
    val stars = LinearLayout(context)
    stars.orientation = 0
    // The row carries the rating label and each star is hidden, so the rating is announced once,
    // not as five images.
    stars.contentDescription = review.ratingLabel
    stars.importantForAccessibility = 1
    // The first review.stars images use the filled drawable. A value of 5 or more fills all five,
    // and 0 or less fills none.
    for (index in 0 until 5) {
        val star = ImageView(context)
        star.importantForAccessibility = 2
        star.setImageResource(if (index < review.stars) 2131165449 else 2131165448)
        star.setPadding(dp(context, 1), 0, dp(context, 1), 0)
        stars.addView(star, dp(context, 17), dp(context, 16))
    }
    header.addView(stars)
    // The header is offset by 9dp only when a badge sits above it.
    addWithTopMargin(layout, header, if (review.badge != null) 9 else 0)
    val note = review.outdated
    if (note != null) {
        addWithTopMargin(layout, styledText(14.0f, 16, context, "" + note), 8)
    }
    val text = review.text
    // Blank review text adds no view at all.
    if (!text.isBlank()) {
        val textView = styledText(17.0f, 24, context, text)
        textView.setTextIsSelectable(true)
        addWithTopMargin(layout, textView, 8)
    }
    val tag = review.textTranslation
    if (tag != null) {
        addWithTopMargin(layout, tagView(context, tag), 7)
    }
    // Pros are added before cons, each with a 4dp gap.
    for (pro in review.pros) {
        addWithTopMargin(layout, bulletLine(context, pro, true), 4)
    }
    for (con in review.cons) {
        addWithTopMargin(layout, bulletLine(context, con, false), 4)
    }
    val answer = review.answer
    // The answer is boxed in its own padded layout, with a heading, the selectable text and an
    // optional translation tag.
    if (answer != null) {
        val answerLayout = LinearLayout(context)
        answerLayout.orientation = 1
        answerLayout.setBackgroundResource(2131165263)
        answerLayout.setPadding(dp(context, 12), dp(context, 12), dp(context, 12), dp(context, 12))
        val heading = context.getString(2131690719)
        answerLayout.addView(styledText(14.0f, 16, context, heading))
        val answerView = styledText(15.0f, 24, context, answer)
        answerView.setTextIsSelectable(true)
        addWithTopMargin(answerLayout, answerView, 5)
        val answerTag = review.answerTranslation
        if (answerTag != null) {
            addWithTopMargin(answerLayout, tagView(context, answerTag), 6)
        }
        addWithTopMargin(layout, answerLayout, 9)
    }
    return layout
}

/** Returns the plain text of an HTML string value, or null when it is empty. */
fun JsonElement.extractText(): String? {
    // Only string primitives are read. Any other element gives null.
    val primitive = (this as? JsonPrimitive)?.takeIf { it.isString } ?: return null
    val content = primitive.content ?: return null
    val text = HtmlErrorTracker.parse(content.replace("", ""), "").text()
    // Whitespace-only text gives null, so callers such as parseValues skip the entry.
    return text.trim().takeIf { it.isNotEmpty() }
}

fun addWithTopMargin(layout: LinearLayout, view: View, topDp: Int) {
    // Each child fills the width and wraps its height. Its top margin is converted from dp.
    val params = LinearLayout.LayoutParams(-1, -2)
    params.topMargin = dp(layout.context, topDp)
    layout.addView(view, params)
}

/** Reads [input] to its end into growing buffers, failing when it exceeds the largest array size. */
@Throws(IOException::class)
fun readAllBytes(input: InputStream): ByteArray {
    val buffers = ArrayDeque<ByteArray>(20)
    // highestOneBit(0) is 0, so the first buffer is 128 bytes.
    var bufferSize = minOf(8192, maxOf(128, Integer.highestOneBit(0) * 2))
    var total = 0
    // 2147483639 is Int.MAX_VALUE minus 8, the ceiling on the total bytes read.
    while (total < 2147483639) {
        val chunkSize = minOf(bufferSize, 2147483639 - total)
        val buffer = ByteArray(chunkSize)
        buffers.add(buffer)
        var offset = 0
        // A read can return fewer bytes than asked, so each buffer is filled completely before the
        // next is allocated. Only the last buffer can be partly filled.
        while (offset < chunkSize) {
            val read = input.read(buffer, offset, chunkSize - offset)
            if (read == -1) {
                // At end of stream, total holds exactly the bytes read so far.
                return combineBuffers(buffers, total)
            }
            offset += read
            total += read
        }
        // Sizes grow fourfold below 4096 and double after that: 128, 512, 2048, 8192, 16384 and so
        // on.
        val next = bufferSize.toLong() * (if (bufferSize < 4096) 4 else 2)
        bufferSize = when {
            next > 2147483647L -> Int.MAX_VALUE
            next < -2147483648L -> Int.MIN_VALUE
            else -> next.toInt()
        }
    }
    // Once the ceiling is reached, one extra byte is probed. Any further data means the input
    // cannot fit.
    if (input.read() != -1) {
        throw OutOfMemoryError("input is too large to fit in a byte array")
    }
    return combineBuffers(buffers, 2147483639)
}

/**
 * Blocks until the task settles or timeoutSeconds pass, then returns its result or rethrows its
 * outcome through taskResult.
 */
@Throws(InterruptedException::class, ExecutionException::class, TimeoutException::class)
fun awaitTask(task: Task<*>, timeoutSeconds: Long): Any? {
    val unit = TimeUnit.SECONDS
    // Blocking here on the main thread is rejected before any waiting starts.
    if (Looper.getMainLooper() == Looper.myLooper()) {
        throw IllegalStateException("Must not be called on the main application thread")
    }
    val looper = Looper.myLooper()
    if (looper != null && Objects.equals(looper.thread.name, "GoogleApiHandler")) {
        throw IllegalStateException("Must not be called on GoogleApiHandler thread.")
    }
    Preconditions.checkNotNull(task, "Task must not be null")
    Preconditions.checkNotNull(unit, "TimeUnit must not be null")
    // A completed task is answered at once, without registering listeners.
    if (task.isComplete) {
        return taskResult(task)
    }
    val waiter = TaskWaiter()
    // Runnable::run executes each listener on whichever thread completes the task, so no looper is
    // needed to wake this waiting thread.
    val executor = Executor(Runnable::run)
    task.addOnSuccessListener(executor, waiter)
    task.addOnFailureListener(executor, waiter)
    task.addOnCanceledListener(executor, waiter)
    // When the wait runs past the timeout, a TimeoutException is thrown while the task may still
    // be running.
    if (!waiter.latch.await(timeoutSeconds, unit)) {
        throw TimeoutException("Timed out waiting for Task")
    }
    return taskResult(task)
}

/** Builds an upper-case italic caption. */
fun tagView(context: Context, text: String): TextView {
    val upper = text.uppercase(Locale.getDefault())
    val view = styledText(13.0f, 16, context, "" + upper)
    // Style 2 is italic, applied on top of the button typeface.
    view.setTypeface(AppUtils.getAppComponent(view).buttonTypeface(), 2)
    return view
}

/**
 * Same checks and listener setup as the timed variant, but it waits without a limit.
 */
fun awaitTask(task: Task<*>): Any? {
    if (Looper.getMainLooper() == Looper.myLooper()) {
        throw IllegalStateException("Must not be called on the main application thread")
    }
    val looper = Looper.myLooper()
    if (looper != null && Objects.equals(looper.thread.name, "GoogleApiHandler")) {
        throw IllegalStateException("Must not be called on GoogleApiHandler thread.")
    }
    Preconditions.checkNotNull(task, "Task must not be null")
    if (task.isComplete) {
        return taskResult(task)
    }
    val waiter = TaskWaiter()
    val executor = Executor(Runnable::run)
    task.addOnSuccessListener(executor, waiter)
    task.addOnFailureListener(executor, waiter)
    task.addOnCanceledListener(executor, waiter)
    waiter.latch.await()
    return taskResult(task)
}

/** Returns the JSON object that opens right after the quoted [key], matching nested brackets outside strings. */
fun extractBalanced(html: String, key: String, open: Char, close: Char): String? {
    val match = Regex("\"" + key + "").find(html) ?: return null
    // Scanning starts right after the match, and the opening character has to follow immediately.
    val start = match.range.last + 1
    val first = html.getOrNull(start)
    if (first != null && first == open) {
        var inString = false
        var escaped = false
        var depth = 0
        for (index in start until html.length) {
            val character = html[index]
            // Inside a string, a backslash marks the next character as escaped, so an escaped
            // quote does not end the string.
            if (inString) {
                if (escaped) {
                    escaped = false
                } else if (character != '"') {
                    if (character == '\\') {
                        escaped = true
                    }
                } else {
                    inString = false
                }
            } else if (character == '"') {
                inString = true
            } else if (character == open) {
                depth++
            } else if (character == close && --depth == 0) {
                return html.substring(start, index + 1)
            }
        }
    }
    // A missing opener or an unbalanced tail gives null.
    return null
}

fun createSessionHolder(): Android10Platform? {
    // A platform instance is created only when isSupported holds. Otherwise callers get null.
    if (Android10Platform.isSupported) {
        return Android10Platform()
    }
    return null
}

fun JsonObject.parsePhotoUrls(): ArrayList<String> {
    // Non-string entries are dropped before the file name check.
    val names = (this["photos"] as? JsonArray)?.mapNotNull { element ->
        (element as? JsonPrimitive)?.takeIf { it.isString }?.content
    }
    // Names that fail isSafeFileName are removed, so the list can be shorter than the photos
    // array.
    return (names ?: emptyList()).filterTo(ArrayList()) { isSafeFileName(it) }
}

fun JsonObject.parseValues(): ArrayList<NamedId> {
    // Entries without an integer id or without non-empty text are skipped, not failed.
    return (this["values"] as? JsonArray).orEmpty().mapNotNullTo(ArrayList()) { value ->
        val item = value as? JsonObject ?: return@mapNotNullTo null
        val id = item.intValue(name = "id") ?: return@mapNotNullTo null
        val name = item["name"]?.extractText() ?: return@mapNotNullTo null
        NamedId(id, name)
    }
}

fun callTask(executor: Executor, callable: Callable<*>): Task<Any?> {
    // The returned Task completes with the callable's return value or its exception once the
    // executor runs it.
    Preconditions.checkNotNull(executor, "Executor must not be null")
    @Suppress("UNCHECKED_CAST")
    return Tasks.call(executor, callable as Callable<Any?>)
}

/** Reads the room filters except ids 1 and 100, ordered, with the values of filter 1 as amenities. */
fun JsonObject.parseFeatures(): SearchFilterCatalog? {
    // Without a features object the whole catalog is null.
    val features = this["features"] as? JsonObject ?: return null
    val groups: List<JsonElement> = (this["featuresGroups"] as? JsonArray) ?: emptyList()
    // The values of filter 1 become the amenities, and that filter is kept out of the list below.
    val amenities = (features["1"] as? JsonObject)?.parseValues() ?: emptyList()
    val entries = ArrayList<Pair<Int, SearchFilter>>()
    for ((key, value) in features) {
        // Non-numeric keys are skipped, as are ids 1 and 100.
        val id = key.toIntOrNull()?.takeIf { it != 1 && it != 100 } ?: continue
        val feature = value as? JsonObject ?: continue
        val name = feature["name"]?.extractText() ?: continue
        // group is an index into featuresGroups. An out-of-range index or a non-text group gives
        // null.
        val group = feature.intValue(name = "group")?.let { groups.getOrNull(it) }?.extractText()
        // A missing order counts as 0, so such filters sort among the first.
        val order = feature.intValue(name = "order") ?: 0
        val filter = SearchFilter(
            id, name, group,
            (feature["important"] as? JsonPrimitive)?.let { it.booleanOrNull == true } ?: false,
            feature.parseValues(),
            (feature["multiselect"] as? JsonPrimitive)?.let { it.booleanOrNull == true } ?: false,
            feature["desc"]?.extractText()
        )
        entries.add(order to filter)
    }
    // Sorting uses order first and name second. For example, orders 2, 0, 0 named C, B, A give A,
    // B, C.
    val sorted = entries.sortedWith(compareBy<Pair<Int, SearchFilter>>({ it.first }, { it.second.name }))
    val filters = sorted.map { it.second }
    return SearchFilterCatalog(filters, amenities)
}

@Throws(ExecutionException::class)
fun taskResult(task: Task<*>): Any? {
    // Success returns the result. A cancellation becomes CancellationException, and any failure is
    // wrapped in ExecutionException.
    if (task.isSuccessful) {
        return task.result
    }
    if (task.isCanceled) {
        throw CancellationException("Task is already canceled")
    }
    throw ExecutionException(task.exception)
}

/** Fills placeholders in [template] with [args], listing the arguments left over in brackets. */
fun lenientFormat(template: String, vararg args: Any?): String {
    val builder = StringBuilder(template.length + args.size * 16)
    var argIndex = 0
    var start = 0
    // Each placeholder found is replaced by the next argument in order. The loop stops at the
    // first placeholder that is not found.
    while (argIndex < args.size) {
        val placeholder = template.indexOf("", start)
        if (placeholder == -1) {
            break
        }
        builder.append(template, start, placeholder)
        builder.append(lenientToString(args[argIndex]))
        start = placeholder + 2
        argIndex++
    }
    // The template text after the last replaced placeholder is copied unchanged.
    builder.append(template, start, template.length)
    // Arguments without a placeholder are appended. For example, if two of four arguments were
    // used, the other two follow as " [c, d]".
    if (argIndex < args.size) {
        var separator = " ["
        while (argIndex < args.size) {
            builder.append(separator)
            builder.append(lenientToString(args[argIndex]))
            argIndex++
            separator = ", "
        }
        builder.append(']')
    }
    return builder.toString()
}

/** Joins the buffers into one array of [totalLength] bytes. */
fun combineBuffers(buffers: ArrayDeque<ByteArray>, totalLength: Int): ByteArray {
    // An empty deque means nothing was read, so an empty array is returned.
    if (buffers.isEmpty()) {
        return ByteArray(0)
    }
    val first = buffers.remove()
    // A single full buffer is returned as is, without copying.
    if (first.size == totalLength) {
        return first
    }
    var remaining = totalLength - first.size
    // copyOf copies the first buffer and zero-pads the array up to totalLength.
    val result = Arrays.copyOf(first, totalLength)
    while (remaining > 0) {
        val buffer = buffers.remove()
        // The last buffer may be partly filled, so the copy stops at remaining. Example: buffers
        // of 128 and 512 with total 300 copy 128 bytes and then 172.
        val count = minOf(remaining, buffer.size)
        System.arraycopy(buffer, 0, result, totalLength - remaining, count)
        remaining -= count
    }
    return result
}

fun lenientToString(value: Any?): String {
    // Null is rendered as "null" without calling toString.
    if (value == null) {
        return "null"
    }
    return try {
        value.toString()
    } catch (e: Exception) {
        val name = value.javaClass.name
        val hash = Integer.toHexString(System.identityHashCode(value))
        val description = StringBuilder(name.length + 1 + hash.length).append(name).append("@").append(hash).toString()
        Logger.getLogger("com.google.common.base.Strings")
            .logp(
                Level.WARNING, "com.google.common.base.Strings", "lenientToString",
                "Exception during lenientFormat for " + description, e
            )
        val exceptionName = e.javaClass.name
        StringBuilder(description.length + 8 + exceptionName.length + 1).append("<").append(description)
            .append(" threw ").append(exceptionName).append(">").toString()
    }
}

/** Copies [value] to the clipboard; the toast is only shown where the system shows no confirmation. */
fun copyToClipboard(context: Context, label: String, value: String, sensitive: Boolean, toastRes: Int) {
    val data = ClipData.newPlainText(label, value)
    // The IS_SENSITIVE extra asks the system to hide the value in its clipboard preview.
    if (sensitive) {
        val description = data.description
        val bundle = PersistableBundle()
        bundle.putBoolean("android.content.extra.IS_SENSITIVE", true)
        description.extras = bundle
    }
    val clipboard = context.getSystemService("clipboard") as ClipboardManager
    clipboard.setPrimaryClip(data)
    // Below API 33 a short toast (duration 0) confirms the copy.
    if (Build.VERSION.SDK_INT < 33) {
        Toast.makeText(context, toastRes, 0).show()
    }
}

/** Bit 8 of [flags] marks the value as sensitive, bit 16 selects the default toast text. */
fun copyToClipboard(context: Context, label: String, value: String, toastRes: Int, flags: Int) {
    // Example: flags 24 sets both bits, so the value is sensitive and the default toast text
    // replaces toastRes.
    copyToClipboard(context, label, value, flags and 8 != 0, if (flags and 0x10 != 0) 2131691057 else toastRes)
}

@Throws(FormatException::class)
fun decodeTokens(element: JsonElement): AppTokensDTO {
    val decoded: Any?
    try {
        decoded = DataFetcher.json.decodeFromJsonElement(AppTokensDTO.serializer(), element)
    } catch (e: SerializationException) {
        // Serialization errors become FormatException. Other exceptions propagate unchanged.
        throw FormatException()
    }
    return decoded as AppTokensDTO
}

/** Returns the polling delay, growing with the time already spent. */
fun pollDelay(elapsedMillis: Long): Long {
    // Example: 19,999 ms gives 2000, 20,000 gives 5000, and 120,000 or more gives 10,000.
    if (elapsedMillis < 20000L) {
        return 2000L
    }
    if (elapsedMillis < 120000L) {
        return 5000L
    }
    return 10000L
}

/** Links components to the providers of their direct dependencies and throws when they form a cycle. */
fun detectCycles(components: ArrayList<ComponentBinding>) {
    // Nodes are grouped by key, which combines the type with whether that type is provided as a
    // set.
    val nodesByKey = HashMap<ComponentKey, MutableSet<ComponentNode>>(components.size)
    var processed = 0
    for (component in components) {
        val node = ComponentNode(component)
        for (type in component.providedTypes) {
            // Kind 0 is a single-value provider, and a second provider of the same type is
            // rejected. Other kinds share the set key and may have many providers.
            val isValue = component.kind == 0
            val key = ComponentKey(type, !isValue)
            if (!nodesByKey.containsKey(key)) {
                nodesByKey[key] = HashSet()
            }
            val nodes = nodesByKey[key]!!
            if (nodes.isNotEmpty() && isValue) {
                throw IllegalArgumentException("Multiple components provide $type.")
            }
            nodes.add(node)
        }
    }
    for (nodes in nodesByKey.values) {
        for (node in nodes) {
            for (dependency in node.binding.dependencies) {
                // Only dependencies with injection 0 become edges. Kind 2 looks up the set key. A
                // dependency with no provider is skipped without error.
                if (dependency.injection == 0) {
                    val providers = nodesByKey[ComponentKey(dependency.type, dependency.kind == 2)] ?: continue
                    for (provider in providers) {
                        node.dependencies.add(provider)
                        provider.dependents.add(node)
                    }
                }
            }
        }
    }
    val allNodes = HashSet<ComponentNode>()
    for (nodes in nodesByKey.values) {
        allNodes.addAll(nodes)
    }
    // Roots are nodes that nothing depends on. They start the topological peel.
    val roots = HashSet<ComponentNode>()
    for (node in allNodes) {
        if (node.dependents.isEmpty()) {
            roots.add(node)
        }
    }
    // Each removed root is detached from its dependencies, and any dependency left without
    // dependents becomes a new root. Nodes on a cycle never reach zero and are never processed.
    while (roots.isNotEmpty()) {
        val node = roots.iterator().next()
        roots.remove(node)
        processed++
        for (dependency in node.dependencies) {
            dependency.dependents.remove(node)
            if (dependency.dependents.isEmpty()) {
                roots.add(dependency)
            }
        }
    }
    // A count equal to the number of components means every node was peeled, so no cycle exists.
    if (processed == components.size) {
        return
    }
    val cycle = ArrayList<ComponentBinding>()
    for (node in allNodes) {
        // Nodes still linked in both directions are reported as the cycle's members.
        if (node.dependents.isNotEmpty() && node.dependencies.isNotEmpty()) {
            cycle.add(node.binding)
        }
    }
    throw CyclicDependencyException("Dependency cycle detected: " + Arrays.toString(cycle.toArray()))
}

fun receiptExportDir(context: Context): File {
    // Files go under the app cache directory, which the system may clear.
    return File(context.cacheDir, "receipt-exports")
}

fun dp(context: Context, value: Int): Int {
    // Example: density 2.625 times 17 is 44.625, which rounds to 45 pixels.
    return (context.resources.displayMetrics.density * value).roundToInt()
}

fun failedTask(exception: Exception): Task<Any?> {
    // The task is already failed on return, so awaitTask rethrows at once without waiting.
    val task = TaskCompletionSource<Any?>()
    task.setException(exception)
    return task.task
}

fun completedTask(result: Any?): Task<Any?> {
    // The task is already complete on return, so awaitTask returns its result at once.
    val task = TaskCompletionSource<Any?>()
    task.setResult(result)
    return task.task
}

/** Formats [nanos] rounded to the nearest whole unit. */
fun formatNanos(nanos: Long): String {
    val text = when {
        // Half a unit is added, or subtracted for negatives, before integer division truncates, so
        // values round half away from zero. Example: -1,500 gives (-2,000) / 1,000 = -2.
        nanos <= -999500000L -> ((nanos - 500000000) / 1000000000).toString() + ""
        nanos <= -999500L -> ((nanos - 500000) / 1000000).toString() + ""
        nanos <= 0L -> ((nanos - 500) / 1000).toString() + ""
        // The limits move a value into the next unit when it would otherwise round to 1000:
        // 999,499 ns gives 999 microseconds, while 999,500 gives 1 millisecond.
        nanos < 999500L -> ((nanos + 500) / 1000).toString() + ""
        nanos < 999500000L -> ((nanos + 500000) / 1000000).toString() + ""
        else -> ((nanos + 500000000) / 1000000000).toString() + ""
    }
    return String.format("", text)
}
