/*
 * Gathers the app's shared helpers in one companion object: argument checks that throw
 * PatternException, builders for the map button and room toggle views, parsing of JSON flags,
 * money and booking statuses, Parcel field writers, network watching, coroutine error routing, and
 * the review and reservation-window logic. The Parcel writers share one layout: beginFieldHeader
 * reserves a length slot and must be paired with endFieldHeader after the payload is written.
 * buildTimeSlots and buildProfileSummary take plain booking lists and a caller-supplied time in
 * milliseconds, so their results depend only on their arguments and the catalog or profile passed
 * in. Everything else is stateless and can be called in any order.
 */
package app.common

import app.schedule.buildItems

import place.psycho.prototype.R

import app.booking3.PlanComparator
import app.booking4.Booking
import app.booking4.Door
import app.booking4.DoorWindow
import app.booking4.ReservationPlan
import app.booking4.VoucherState
import app.booking6.ActionClickListener3
import app.cache.ConnectivityReceiver
import app.core.SortKeyComparator
import app.geo.Catalog
import app.geo.Review
import app.geo.ReviewOrder
import app.geo.RoomReviews
import app.hotel.cache.TileCache
import app.model2.AccountDeletionCheck
import app.model2.Profile
import app.navigation.AppScreen
import app.payment.model.Selectable
import app.persistence.ScreenBinder
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.stringPreferencesKey
import app.ui2.MapMarkerLayout
import app.update.ViewUtils
import common.DateUtils
import common.Money
import payment.ErrorContext
import com.google.firebase.components.Component
import com.google.firebase.platforminfo.LibraryVersionComponent
import app.filter.AmenityFilterState
import futures.Descriptor
import futures.FieldDescriptor
import futures.Message
import toggles.ToggleClickListener
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.core.widget.ImageViewCompat
import androidx.datastore.preferences.protobuf.InvalidProtocolBufferException
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.awaitCancellation
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonClassDiscriminator
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.intOrNull
import kotlin.coroutines.CoroutineContext
import kotlin.math.roundToInt

import android.content.Context
import android.content.IntentFilter
import android.content.res.ColorStateList
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.text.Spanned
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import java.io.InputStream
import java.io.OutputStream
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.ServiceLoader
import java.util.logging.LogRecord

/**
 * Subclasses supply the message comparison, string decoding, merge and thread-failure hooks
 * declared here; the companion helpers can be used without an instance.
 */
abstract class BookingUtils {
	abstract fun hasRequiredFields(descriptor: Descriptor, field: FieldDescriptor): Boolean

	abstract fun equalsField(descriptor: Descriptor, first: Any, second: Any): Boolean

	abstract fun equalsMessage(descriptor: Descriptor, first: Message, second: Message): Boolean

	@Throws(InvalidProtocolBufferException::class)
	abstract fun readString(bs: ByteArray, i: Int, i1: Int): String

	abstract fun encodeUtf8(value: String, bs: ByteArray, i: Int, i1: Int): Int

	abstract fun onThreadFailure(message: Message, thread: Thread)

	abstract fun mergeFrom(dest: Message, source: Message)

	companion object {
		/** Device pixels for [dp] density-independent pixels (the app's one conversion, ViewUtils.dpToPx). */
		@JvmStatic
		@JvmName("dpToPixels")
		fun dpToPx(context: Context, dp: Int): Int = app.update.ViewUtils.dpToPx(context, dp)

		fun checkTrue(value: Boolean) {
			if (!value) throw PatternException("Must be true")
		}

		// The logo sits on the start edge, centred vertically, and the button is pinned to the end
		// edge. The button has a 48dp minimum width and height, so it keeps a usable touch target
		// even with short text.
		fun createMapButtonLayout(context: Context, tiles: TileCache, map: MapMarkerLayout): FrameLayout {
			val container = FrameLayout(context)
			val logo = ImageView(context)
			logo.setImageResource(R.drawable.ic_2gis_logo)
			// The logo is skipped by screen readers, so only the button's content description is
			// announced.
			logo.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO)

			val logoParams = FrameLayout.LayoutParams(
				ViewUtils.dp(context, 88),
				ViewUtils.dp(context, 23),
				Gravity.START or Gravity.CENTER_VERTICAL,
			)

			container.addView(logo, logoParams)

			val mapButton = ViewUtils.createButton(context, context.getString(R.string.map_open_in_2gis), 20f)
			mapButton.id = R.id.open_in_2gis_button
			mapButton.minimumWidth = ViewUtils.dp(context, 48)
			mapButton.minimumHeight = ViewUtils.dp(context, 48)
			mapButton.gravity = Gravity.CENTER
			mapButton.contentDescription = context.getString(R.string.map_open_in_2gis_desc, tiles.attribution)
			mapButton.background = ViewUtils.createBackground(context, R.color.map_button_background, 24, null)

			mapButton.setOnClickListener(ActionClickListener3(context, 5, map))

			container.addView(
				mapButton,
				FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT,
					Gravity.END,
				),
			)
			return container
		}

		fun checkNotEmptyString(value: String?) {
			if (value.isNullOrEmpty()) throw PatternException("String must not be empty")
		}

		fun checkNotEmptyWithMessage(value: String?, message: String) {
			if (value.isNullOrEmpty()) throw PatternException(message)
		}

		fun checkNotNull(value: Any?) {
			if (value == null) throw PatternException("Object must not be null")
		}

		// A booking conflicts when another booking (different bookingId) for the same persons
		// covers the time in the half-open range [start, endMillis). For example, with an existing
		// booking from 1000 to 2000, time 1999 conflicts and time 2000 does not. The candidate
		// itself is never counted, even when it is in the list.
		fun hasBookingConflict(bookings: ArrayList<Booking>, booking: Booking, time: Long): Boolean {
			return bookings.any { existing ->
				existing.bookingId != booking.bookingId && existing.persons == booking.persons &&
					existing.start <= time && time < existing.endMillis
			}
		}

		// The buffer starts at 8192 bytes or at the stream's available() estimate, whichever is
		// larger, and grows as copyStream writes into it.
		fun InputStream.readAllBytes(): ByteArray {
			val output = java.io.ByteArrayOutputStream(maxOf(8192, available()))
			copyStream(this, output)
			return output.toByteArray()
		}

		fun ErrorContext.toScreenInfo(): Selectable {
			// The mapping uses the enum's ordinal, so reordering or inserting ErrorContext
			// constants silently changes which message and screen each error gets. An ordinal
			// above 7 throws.
			return when (ordinal) {
				0 -> Selectable(R.string.inline_err_balance_want, R.string.error_action_pay, AppScreen.PROFILE)
				1 -> Selectable(R.string.inline_err_balance_sync, R.string.error_action_update, AppScreen.PROFILE)
				2 -> Selectable(R.string.inline_err_debt_action, R.string.error_action_update, AppScreen.PROFILE)
				3 -> Selectable(R.string.inline_err_name_required, R.string.error_action_retry, AppScreen.REGISTRATION)
				4 -> Selectable(R.string.inline_err_otp, R.string.error_action_resend, AppScreen.VERIFICATION)
				5 -> Selectable(R.string.inline_err_phone_invalid, R.string.error_action_resend, AppScreen.PROFILE)
				6 -> Selectable(R.string.inline_err_system, R.string.error_action_help, AppScreen.HELP)
				7 -> Selectable(R.string.inline_err_receipt, R.string.error_action_formalize, AppScreen.INVOICES)
				else -> throw NoWhenBranchMatchedException()
			}
		}

		fun Context.dpToPx(dp: Int): Int {
			val density = resources.displayMetrics.density
			// The result is rounded to the nearest pixel. For example, 48dp at density 2.625 is
			// 126.0, which gives 126px.
			return (dp * density).roundToInt()
		}

		fun setImageTint(view: ImageView, colors: ColorStateList?) {
			ImageViewCompat.setImageTintList(view, colors)
		}

		fun bindToggleButton(
			button: ImageButton,
			roomId: Int,
			state: AmenityFilterState,
			onToggle: (Int) -> Unit,
		) {
			val isSelected = roomId in state.selectedIds

			button.visibility = View.VISIBLE
			button.isSelected = isSelected
			// The button is enabled only when the filter is enabled and not locked. It stays
			// visible and shows its selection state either way.
			button.isEnabled = state.enabled && !state.locked

			button.setImageResource(
				if (isSelected) R.drawable.ic_step_selected else R.drawable.ic_step_add,
			)

			button.contentDescription = button.context.getString(
				if (isSelected) R.string.room_desc_selected else R.string.room_desc_select_option,
			)

			button.setOnClickListener(ToggleClickListener(roomId, 0, onToggle))
		}

		// Reviews are ordered first by the chosen order and then by the shared fallback comparator
		// for ties. For LIKED_FIRST, the id of the first review marked isBest goes to the
		// comparator, or null when none is marked.
		fun sortByOrder(reviews: List<Review>, order: ReviewOrder): List<Review> {
			val base = SortKeyComparator(18)
			val fallback = PlanComparator(8, base)
			val primary: Comparator<Any?> = when (order) {
				ReviewOrder.BY_NEWEST -> SortKeyComparator(17)
				ReviewOrder.TOP_RATED -> SortKeyComparator(19)
				ReviewOrder.LIKED_FIRST -> PlanComparator(7, reviews.find { it.isBest }?.id)
			}
			return reviews.sortedWith(primary.then(fallback))
		}

		fun nameKeyOf(name: String): Preferences.Key<String> = stringPreferencesKey(name)
		fun nameValueOf(name: String): Preferences.Key<String> = stringPreferencesKey(name)

		fun parseUInt(value: String): UInt? {
			return value.toUIntOrNull()
		}

		fun parseULong(value: String): ULong? {
			return value.toULongOrNull()
		}

		// The receiver is registered before the current state is sent, so a change that arrives
		// right after the first callback still reaches the callback. The coroutine then suspends
		// until it is cancelled, and the finally block unregisters the receiver on that
		// cancellation.
		suspend fun observeNetworkState(context: Context, callback: ScreenBinder) {
			val connectivityManager =
				context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

			val receiver = ConnectivityReceiver(callback, connectivityManager)

			val intentFilter = IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION,
			)

			ContextCompat.registerReceiver(
				context, receiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED,
			)

			try {
				callback.invoke(connectivityManager.hasInternetCapability())
				awaitCancellation()
			} finally {
				context.unregisterReceiver(receiver)
			}
		}

		fun writeParcelableField(dest: Parcel, fieldId: Int, value: Parcelable?, parcelableFlags: Int) {
			// A null value writes nothing at all, not even a header, so a reader must treat a
			// missing field as null.
			if (value == null) return

			val sizePos = beginFieldHeader(dest, fieldId)
			value.writeToParcel(dest, parcelableFlags)
			endFieldHeader(dest, sizePos)
		}

		fun writeBundleField(dest: Parcel, fieldId: Int, value: Bundle?) {
			if (value == null) return

			val sizePos = beginFieldHeader(dest, fieldId)
			dest.writeBundle(value)
			endFieldHeader(dest, sizePos)
		}

		fun writeStringField(dest: Parcel, fieldId: Int, value: String?) {
			if (value == null) return

			val sizePos = beginFieldHeader(dest, fieldId)
			dest.writeString(value)
			endFieldHeader(dest, sizePos)
		}

		// Each element starts with an int: 0 for a null element, or else the element's byte
		// length. The length is back-filled by writing 1 as a placeholder, writing the item, then
		// seeking back to overwrite it. The item data begins right after this int.
		fun writeParcelableArrayField(dest: Parcel, fieldId: Int, value: Array<Parcelable?>?, parcelableFlags: Int) {
			if (value == null) return

			val sizePos = beginFieldHeader(dest, fieldId)
			val count = value.size
			dest.writeInt(count)

			for (i in 0 until count) {
				val item = value[i]
				if (item == null) {
					dest.writeInt(0)
				} else {
					val lengthPos = dest.dataPosition()
					dest.writeInt(1)

					val startPos = dest.dataPosition()
					item.writeToParcel(dest, parcelableFlags)
					val endPos = dest.dataPosition()
					dest.setDataPosition(lengthPos)
					dest.writeInt(endPos - startPos)
					dest.setDataPosition(endPos)
				}
			}

			endFieldHeader(dest, sizePos)
		}

		// This uses the same per-element layout as the array writer, but every element is written
		// with flags 0. An element that is not Parcelable fails the cast with an exception.
		fun writeParcelableListField(dest: Parcel, fieldId: Int, value: List<*>?) {
			if (value == null) return

			val sizePos = beginFieldHeader(dest, fieldId)
			val count = value.size
			dest.writeInt(count)

			for (i in 0 until count) {
				val item = value[i] as Parcelable?
				if (item == null) {
					dest.writeInt(0)
				} else {
					val lengthPos = dest.dataPosition()
					dest.writeInt(1)

					val startPos = dest.dataPosition()
					item.writeToParcel(dest, 0)
					val endPos = dest.dataPosition()
					dest.setDataPosition(lengthPos)
					dest.writeInt(endPos - startPos)
					dest.setDataPosition(endPos)
				}
			}

			endFieldHeader(dest, sizePos)
		}

		fun writeTwoShorts(dest: Parcel, fieldId: Int, value: Int) {
			// The field id goes in the low 16 bits and the value in the high 16 bits. For example,
			// field 3 with value 4 gives 0x00040003. A field id wider than 16 bits would overlap
			// the value.
			dest.writeInt(fieldId or (value shl 16))
		}

		// Writes the field id with a placeholder length and returns the position just after the placeholder.
		fun beginFieldHeader(dest: Parcel, fieldId: Int): Int {
			// Setting the upper 16 bits marks the header as followed by a separate int length,
			// which is the 0 placeholder written next.
			dest.writeInt(fieldId or -0x10000)
			dest.writeInt(0)
			return dest.dataPosition()
		}

		// Fills in the placeholder length written by beginFieldHeader.
		fun endFieldHeader(dest: Parcel, lengthPos: Int) {
			val endPos = dest.dataPosition()
			// lengthPos points just after the placeholder, so stepping back 4 bytes overwrites it
			// with the payload size. For example, a placeholder at 104, returned position 108 and
			// payload end 140 store 32, and the cursor then goes back to 140 so writing can
			// continue.
			dest.setDataPosition(lengthPos - 4)
			dest.writeInt(endPos - lengthPos)
			dest.setDataPosition(endPos)
		}

		// Accepts the literal content "true" or any integer other than zero, so "2" and "-1" count
		// as true. Null, "false", "0" and non-numeric text count as false.
		fun isTruthy(node: JsonPrimitive?): Boolean {
			return node?.content == "true" ||
				(node?.intOrNull ?: 0) != 0
		}

		fun toAndroidPriority(record: LogRecord): Int {
			return when {
				// WARNING and SEVERE both map to Log.WARN, INFO maps to Log.INFO, and every lower
				// level, such as FINE or CONFIG, maps to Log.DEBUG.
				record.level.intValue() > java.util.logging.Level.INFO.intValue() -> Log.WARN
				record.level.intValue() == java.util.logging.Level.INFO.intValue() -> Log.INFO
				else -> Log.DEBUG
			}
		}

		// Stricter than isTruthy: only the content "true" or an integer equal to exactly 1 counts,
		// so "2" is false.
		fun isTrueOrOne(node: JsonPrimitive?): Boolean {
			return node?.content == "true" ||
				node?.content?.toIntOrNull() == 1
		}

		// Null or unparseable text becomes zero. Otherwise the decimal amount becomes whole cents,
		// rounding half up. For example, "19.99" gives 1999, and "12.345" gives 1234.5, which
		// rounds to 1235. A value outside the Long range makes longValueExact throw
		// ArithmeticException.
		fun parseCents(node: JsonPrimitive?): Money {
			val rawText: String? = node?.content
			val money: BigDecimal? = rawText?.toBigDecimalOrNull()
			val normalized = money ?: BigDecimal.ZERO

			val cents = normalized
				.movePointRight(2)
				.setScale(0, RoundingMode.HALF_UP)
				.longValueExact()

			return Money(cents)
		}

		fun toBookingStatus(rawStatus: String?): VoucherState {
			// Any status other than the three known strings, including null, falls back to UNUSED.
			return when (rawStatus) {
				"ok" -> VoucherState.FULL
				"partial" -> VoucherState.PARTIAL
				"expired" -> VoucherState.EXPIRED
				else -> VoucherState.UNUSED
			}
		}

		// The button row spans the full width at the bottom, with 8dp margins on the sides and
		// bottom. The method returns the inner button layout, not the receiver it was added to.
		fun FrameLayout.appendButtonLayout(
			tiles: TileCache,
			map: MapMarkerLayout,
		): FrameLayout {
			val marker = createMapButtonLayout(context, tiles, map)

			val layoutParams = FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM,
			).apply {
				setMargins(
					ViewUtils.dp(context, 8),
					0,
					ViewUtils.dp(context, 8),
					ViewUtils.dp(context, 8),
				)
			}

			addView(marker, layoutParams)
			return marker
		}

		fun buildTimeSlots(
			bookings: List<Booking>,
			catalog: Catalog?,
			now: Long,
		): ArrayList<ReservationPlan> {
			// Cancelled bookings are dropped first, so they neither produce windows nor count as
			// conflicts below.
			val activeBookings = bookings.filterTo(ArrayList()) { !it.cancelled }
			val expandedOptions = buildItems(activeBookings)

			return expandedOptions.map { option ->
				val currentRoom = catalog?.getRoomById(option.firstCount)
				val currentPlace = catalog?.getPlaceById(currentRoom?.placeId)

				val allWindows = option.options.flatMap { group ->
					val groupWindows = group.extensions ?: run {
						if (currentRoom == null) return@flatMap emptyList<DoorWindow>()

						// A parking room gets a gate window only when its placeId is 4. Rooms
						// whose place is in ACCEPTED_CODES get only a room door, and all other
						// rooms get both room and hall doors.
						val supportedDoors = when {
							currentRoom.isParking -> {
								if (currentRoom.placeId == 4) {
									listOf(Door.GATE)
								} else {
									emptyList()
								}
							}
							ReservationPlan.ACCEPTED_CODES.contains(currentRoom.placeId) -> listOf(Door.ROOM)
							else -> listOf(Door.ROOM, Door.HALL)
						}

						supportedDoors.map { door ->
							val leadTimeMinutes = when (door) {
								Door.ROOM -> {
									if (ReservationPlan.WAITLIST_CODES.contains(currentRoom.id)) {
										15
									} else {
										10
									}
								}

								Door.HALL -> {
									when {
										currentRoom.placeId == 14 || currentRoom.placeId == 8 -> 12
										ReservationPlan.BLOCKED_CODES.contains(currentRoom.placeId) -> 23
										else -> 18
									}
								}

								Door.GATE -> 30
							}

							// Lead and end buffers are whole minutes converted to milliseconds.
							// For example, a room door that is not on the waitlist opens 10 ×
							// 60000 = 600000 ms before the group starts. Its end buffer is 15
							// minutes, while a gate gets 30 minutes on both sides.
							var start = group.start - leadTimeMinutes * 60000L
							val endBufferMinutes = when (door) {
								Door.GATE -> 30
								else -> 15
							}
							var end = group.endMillis + endBufferMinutes * 60000L

							if (door == Door.ROOM) {
								if (currentPlace != null) {
									// When the buffered end reaches the place's lock close time on
									// that day, the end is set to 1800000 ms (30 minutes) after
									// the group ends instead of 15 minutes.
									val closeTime = DateUtils.startOfDay(group.start) + currentPlace.lockCloseMinute * 60000L
									if (end >= closeTime) {
										end = group.endMillis + 1800000L
									}
								}

								// If another active booking for the same persons covers the
								// buffered start, the opening shrinks to 150000 ms (2.5 minutes)
								// before the group start. If one covers the buffered end, the
								// window closes exactly at the group end. Only room doors get this
								// adjustment.
								if (hasBookingConflict(activeBookings, group, start)) {
									start = group.start - 150000L
								}
								if (hasBookingConflict(activeBookings, group, end)) {
									end = group.endMillis
								}
							}

							DoorWindow(door, start, end)
						}
					}

					groupWindows
				}

				// Windows from all groups are merged per door in enum order, taking the earliest
				// opening and the latest closing. Doors with no window are left out.
				val mergedWindows = Door.entries.mapNotNullTo(ArrayList()) { door ->
					val matching = allWindows.filter { it.door == door }
					if (matching.isEmpty()) {
						null
					} else {
						DoorWindow(
							door = door,
							opensAt = matching.minOf { it.opensAt },
							closesAt = matching.maxOf { it.closesAt },
						)
					}
				}

				ReservationPlan(option, mergedWindows)
			}.filterTo(ArrayList()) { it.latestEnd > now }
		}

		fun checkHyphenAt(index: Int, value: String) {
			// The index is read before the check, so an index outside the string throws an index
			// exception rather than the require message.
			require(value[index] == '-') {
				"Expected '-' (hyphen) at index $index, but was '${value[index]}'"
			}
		}

		fun clampColor(value: Int): Int {
			// For example, -5 becomes 0, 300 becomes 255, and 128 is unchanged.
			return value.coerceIn(0, 255)
		}

		fun getDiscriminator(field: SerialDescriptor, json: Json): String {
			// A JsonClassDiscriminator annotation on the descriptor takes precedence over the Json
			// instance's configured discriminator name.
			return field.annotations
				.filterIsInstance<JsonClassDiscriminator>()
				.firstOrNull()
				?.discriminator
				?: json.configuration.classDiscriminator
		}

		fun copyStream(input: InputStream, output: OutputStream): Long {
			val buffer = ByteArray(8192)
			var totalBytes = 0L
			var bytesRead: Int
			// The loop reads until the stream reports end with -1 and writes exactly the bytes
			// read each time. It returns the total copied and does not close either stream.
			while (input.read(buffer).also { bytesRead = it } >= 0) {
				output.write(buffer, 0, bytesRead)
				totalBytes += bytesRead.toLong()
			}
			return totalBytes
		}

		// A set-valued, lazily built component that provides only the library name and version
		// and has no dependencies (Firebase's public LibraryVersionComponent builds exactly that).
		fun createComponent(id: String, value: String): Component<*> =
			LibraryVersionComponent.create(id, value)

		fun writeEncodedBytes(
			value: Long,
			output: ByteArray,
			offset: Int,
			prefixBytes: Int,
			suffixBytes: Int,
		) {
			var cursor = offset
			// Byte positions are counted from the least significant byte, going from shift 7 -
			// prefixBytes down to 8 - suffixBytes. Each selected byte of value becomes a 16-bit
			// table code, written high byte first. For example, prefixBytes 2 and suffixBytes 4
			// select shifts 5 and 4, so 4 output bytes are written. The output needs 2 free bytes
			// per selected byte from offset onward.
			for (shift in (7 - prefixBytes) downTo (8 - suffixBytes)) {
				val byteValue = ((value ushr (shift * 8)) and 0xFFL).toInt()
				// The code holds the byte's two lower-case hex digits (Kotlin's hex table).
				val encoded = (Character.forDigit(byteValue shr 4, 16).code shl 8) or Character.forDigit(byteValue and 0xF, 16).code
				output[cursor++] = (encoded ushr 8).toByte()
				output[cursor++] = encoded.toByte()
			}
		}

		fun buildProfileSummary(
			profile: Profile,
			bookings: List<Booking>,
			now: Long,
		): AccountDeletionCheck {
			val upcoming = bookings
				.filter { !it.cancelled && it.endMillis > now }
				.sortedWith(SortKeyComparator(7))
			// Either a settled or a pending debt count above zero marks the account as having
			// unpaid debt.
			val hasUnpaidDebt = profile.debtCount > 0 || profile.pendingDebtCount > 0
			val wallet = profile.wallet
			val balance = wallet.balance
			val bonusTime = wallet.bonusHours
			val refundableBalance = wallet.refundableBalance()

			return AccountDeletionCheck(
				futureBookings = upcoming,
				hasDebts = hasUnpaidDebt,
				bonusPoints = balance,
				bonusHours = bonusTime,
				refundablePoints = refundableBalance,
				hadAgreement = profile.agreement != null,
			)
		}

		fun splitReviews(
			reviews: List<Review>,
			order: ReviewOrder,
		): RoomReviews {
			// Reviews with null or blank text are dropped. The rest are split on isOutdated, and
			// each part is sorted by the same order.
			val textReviews = reviews.filter { !it.text.isNullOrBlank() }
			val (old, recent) = textReviews.partition { it.isOutdated }
			return RoomReviews(
				current = sortByOrder(recent, order),
				outdated = sortByOrder(old, order),
			)
		}

		// The same library-version component, with the version read from the Context it depends
		// on (the dependency on Context is added by Firebase's LibraryVersionComponent.fromContext).
		fun createComponentWithFactory(
			id: String,
			factory: LibraryVersionComponent.VersionExtractor<Context>,
		): Component<*> = LibraryVersionComponent.fromContext(id, factory)

		fun htmlToSpanned(source: String): Spanned {
			return HtmlCompat.fromHtml(source, HtmlCompat.FROM_HTML_MODE_COMPACT)
		}

		fun handleCoroutineException(context: CoroutineContext, throwable: Throwable) {
			// Every registered handler is tried. If a handler throws something other than the
			// original throwable, that failure is wrapped with the original attached as suppressed
			// and reported to the current thread's uncaught handler, and the loop then continues
			// with the next handler.
			for (handler in ServiceLoader.load(CoroutineExceptionHandler::class.java, CoroutineExceptionHandler::class.java.classLoader)) {
				try {
					handler.handleException(context, throwable)
				} catch (nextThrowable: Throwable) {
					var newThrowable: Throwable = throwable
					if (throwable !== nextThrowable) {
						newThrowable = RuntimeException("Exception while trying to handle coroutine exception", nextThrowable)
						newThrowable.addSuppressed(throwable)
					}
					val currentThread = Thread.currentThread()
					currentThread.uncaughtExceptionHandler.uncaughtException(currentThread, newThrowable)
				}
			}

			try {
				// The coroutine context is attached as a suppressed entry for diagnostics. Any
				// failure while attaching it is ignored, so the final report below still happens.
				throwable.addSuppressed(RuntimeException(context.toString()))
			} catch (_: Throwable) {
			}

			val currentThread = Thread.currentThread()
			// The original throwable always reaches the current thread's uncaught handler, whether
			// or not any handler succeeded.
			currentThread.uncaughtExceptionHandler.uncaughtException(currentThread, throwable)
		}

		fun ConnectivityManager.hasInternetCapability(): Boolean {
			val networkCapabilities = getNetworkCapabilities(activeNetwork)
			// With no active network, the capabilities are null and the result is false.
			return networkCapabilities != null &&
				networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
		}

		fun throwIfTrue(message: String, condition: Boolean) {
			if (condition) throw PatternException(message)
		}

		fun throwIfFalse(message: String, condition: Boolean) {
			if (!condition) throw PatternException(message)
		}
	}
}
