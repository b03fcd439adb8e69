/*
 * Reads and writes payment, booking and cart state as strings and numbers in one SharedPreferences
 * instance, decoding stored strings with promoFlow. Each write goes through edit, which commits
 * synchronously and throws IOException if the commit is rejected. The @Synchronized methods share
 * one lock on the store, so each read-modify-write of the cart finishes before another starts.
 * Deadline setters run their step and write on Dispatchers.IO.
 */
package app.persistence

import android.content.SharedPreferences
import app.booking5.Attempt
import app.booking5.ItemMapper
import app.booking5.PaymentStatus
import app.booking5.SavedBooking
import app.cart.Cart
import app.persistence.PromoCodes.promoFlow
import app.persistence.PromoCodes.promoPrefixes
import kotlinx.coroutines.Dispatchers
import operations.OperationAction
import operations.StoreCommand
import kotlinx.coroutines.withContext
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.decodeFromString
import java.io.IOException

class PaymentStateStore(val prefs: SharedPreferences) : StoreCommand, BookingTable {
	/**
	 * Builds one StoredState from six stored entries; a missing attempt, terminal status or
	 * pending order comes back as null.
	 */
	@Synchronized
	fun loadSnapshot() = StoredState(
		prefs.getBoolean("signed_in", false),
		prefs.getString("attempt", null)?.let { promoFlow.decodeFromString<Attempt>(it) },
		prefs.getString("terminal_status", null)?.let(PaymentStatus::valueOf), loadBookings(), loadCart(),
		prefs.getString("pending_server_order", null)?.let { promoFlow.decodeFromString<PendingServerOrder>(it) },
	)

	// Falls back to the older single "booking" entry when no booking list is stored yet.
	@Synchronized
	fun loadBookings() = prefs.getString("bookings", null)
		?.let { promoFlow.decodeFromString<List<SavedBooking>>(it) }
		?: prefs.getString("booking", null)?.let { PromoCodes.toBookingItems(promoFlow.decodeFromString<Attempt>(it)) }
		.orEmpty()

	// The stored bookings as rows of their slots (ScheduleCache's bookings role reads them back
	// through loadAll): room, persons, start and end of each saved booking's selection. A selection
	// whose date does not parse fails with IllegalArgumentException.
	override fun loadAll(): List<BookingTable.Row> = loadBookings().map { saved ->
		val slot = saved.selection.toTimeSlot()
		val end = slot.startMillis + slot.duration * 60_000L
		BookingTable.Row(saved.id, BookingTable.Details(BookingTable.Slot(slot.room, slot.persons, slot.startMillis, end)))
	}

	fun loadCart() = Cart(
		prefs.getString("cart", null)?.let { promoFlow.decodeFromString<List<CartRecord>>(it) }
			?.mapNotNull { it.toDomain() }.orEmpty(),
	)

	@Synchronized
	fun updateCart(transform: Cart.() -> Cart): Cart {
		// Re-reads the stored cart on every call instead of caching it, so the transform always
		// starts from what was last committed.
		val current = loadCart()
		val next = current.transform()
		// Skips the commit when the transform changed nothing, so a no-op update never writes or
		// throws.
		if (next != current) edit { putString("cart", encodeCart(next)) }
		return next
	}

	// Drops the cart items that the pending server order with this id already covers.
	@Synchronized
	fun confirmPendingOrder(orderID: String): Cart {
		val current = loadCart()
		// Ends with no write when nothing is pending or the pending order has another id.
		val pending = prefs.getString("pending_server_order", null)
			?.let { promoFlow.decodeFromString<PendingServerOrder>(it) }
			?.takeIf { it.id == orderID }?.order ?: return current
		// Pairs item ids with selections by position and reads parkingCodes and equipment at the
		// same index; for example ids ["a","b"] with slots [s1,s2] give a→(s1 as a time slot,
		// parkingCodes[0], equipment[0] or empty).
		val booked = pending.cartItemIDs.zip(pending.selections)
			.mapIndexed { index, (id, slot) ->
				id to Triple(slot.toTimeSlot(), pending.parkingCodes[index.toLong()], pending.equipment[index.toLong()].orEmpty())
			}
			.toMap()
		// Keeps an item unless its id matches and its selection, plate and mapped equipment all
		// equal the booked triple.
		val remaining = current.items.filterNot {
			booked[it.id.toString()] == Triple(it.selection, it.carPlate, it.equipment.map(ItemMapper::fromRecord))
		}
		val next = Cart(remaining)
		// The pending order is removed even when no cart item matched, and both changes go out in
		// one commit.
		edit {
			remove("pending_server_order")
			if (next != current) putString("cart", encodeCart(next))
		}
		return next
	}

	@Synchronized
	fun clearState() = edit { removePrefixedKeys(this) }

	// Removes every stored key that starts with one of the prefixes in promoPrefixes.
	fun removePrefixedKeys(editor: SharedPreferences.Editor) {
		// Takes the key list from prefs.all when called, so keys added to the editor but not yet
		// committed are not seen.
		prefs.all.keys.filter { key -> promoPrefixes.any(key::startsWith) }.forEach { editor.remove(it) }
	}

	// A pending booking operation's record (ActionDispatcher 3 to 5), committed like any other write.
	override fun execute(action: OperationAction) = edit { action(this) }

	// Commits synchronously and fails when the write is rejected.
	fun edit(transform: SharedPreferences.Editor.() -> Unit) {
		val editor = prefs.edit()
		editor.transform()
		if (!editor.commit()) throw IOException("Prototype state write failed")
	}

	/**
	 * Calls prepare before write on the IO dispatcher; the result is whatever write returns.
	 */
	suspend fun runInBackground(prepare: () -> Any?, write: () -> Any?) = withContext(Dispatchers.IO) {
		prepare()
		write()
	}

	/** runInBackground under the name the booking services call it by (BookingExtender, ReservationService). */
	suspend fun runInContext(prepare: () -> Any?, write: () -> Any?) = runInBackground(prepare, write)

	suspend fun setCheckoutDeadline(value: Long) {
		runInBackground(PromoCodes.primaryPromo) {
			// Zero or a negative value deletes the key rather than storing it.
			edit { if (value > 0) putLong("checkout_deadline", value) else remove("checkout_deadline") }
		}
	}

	suspend fun setRetryDeadline(value: Long) {
		runInBackground(PromoCodes.secondaryPromo) {
			edit { if (value > 0) putLong("retry_deadline", value) else remove("retry_deadline") }
		}
	}

	suspend fun setCleanupDeadline(value: Long) {
		runInBackground(PromoCodes.tertiaryPromo) {
			edit { if (value > 0) putLong("cleanup_deadline", value) else remove("cleanup_deadline") }
		}
	}

	companion object {
		/**
		 * Turns each cart item into a CartRecord and encodes the list, the form loadCart decodes.
		 */
		fun encodeCart(items: Cart) = promoFlow.encodeToString(
			ListSerializer(CartRecord.serializer()),
			items.items.map { CartRecordMapper.toRecord(it) },
		)
	}

	/**
	 * Runs [block] on the stored cart as one update (StorageOperation's cart-line transactions,
	 * app.storage.TransactionBlock): the block gets the current cart and gives the new one.
	 */
	fun transaction(block: (Cart) -> Any?): Cart = updateCart { block(this) as Cart }

	/** The signed-in [session]'s stored cart (booking7.CartAdder reads it under requireSession). */
	fun load(session: app.auth.ApiScope) = loadCart()

	/** The stored state as last re-read by [refresh]; null until the first refresh. */
	val snapshot = kotlinx.coroutines.flow.MutableStateFlow<StoredState?>(null)

	/** Re-reads the preferences into [snapshot] (BookingViewModel's ViewModelRefreshLambda). */
	@Synchronized
	fun refresh() {
		snapshot.value = loadSnapshot()
	}

	/** Applies [transform] to the stored cart and stores what it gives, a Cart (NetworkRequest kinds 1 and 3). */
	fun update(transform: (Any?) -> Any?): Cart = updateCart { transform(this) as Cart }

	/** Fills one preferences edit through [binder] and applies it (NetworkRequest's StateBinder kind 0). */
	fun editState(binder: (Any?) -> Any?) = edit { binder(this) }

	/**
	 * The cart once the server holds the pending order [id] (RefreshCheckoutState, when the live
	 * payment session's checkout id is that order's): the stored cart without the lines the order
	 * covers, the pending order dropped (confirmPendingOrder). [attempt] is the try's number.
	 */
	fun fetchCart(attempt: Int, id: String): Cart = confirmPendingOrder(id)
}

/** The prolongation's store guard (DefaultValueProvider kind 2) that BookingExtender runs its reads and writes after. */
fun storeDispatcher(): () -> Any? = PromoCodes.tertiaryPromo

/** ActionDispatcher under the name BookingExtender builds its prolongation write by (branch 5). */
typealias ChangeWriter = ActionDispatcher
