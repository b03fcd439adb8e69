/*
 * Holds the state of one booking edit screen: the draft, the room options, the loaded availability
 * and a quote. Two forms are equal only when all seven fields match. isQuotable combines the
 * draft's changes, the slot check and the quote.
 */
package app.booking7

import app.booking4.MoveDraft

class BookingForm(
	val id:           Long,
	val draft:        MoveDraft,
	val today:        Long,
	val options:      List<Option>,
	val availability: Availability,
	val quote:        ResolveResult,
	val changed:      Boolean,
	// The moved booking's id once the form is submitted (SyncOrderCoroutine); null before.
	val result:       Long? = null): ScreenState {
	
	/**
	 * Only draft, availability, quote and changed can vary, while id, today and options always
	 * carry over.
	 */
	@JvmOverloads fun copy(
		draft:        MoveDraft     = this.draft,
		availability: Availability  = this.availability,
		quote:        ResolveResult = this.quote,
		changed:      Boolean       = this.changed,
		result:       Long?         = this.result) =
		BookingForm(id, draft, today, options, availability, quote, changed, result)
	
	val isQuotable: Boolean get() =
		draft.changedFields().isNotEmpty() && hasFreeSlot() && quote is Ready
	
	fun hasFreeSlot(): Boolean {
		// The check runs only before the draft has started and once availability is loaded, and
		// passes otherwise. With a free range of 100 to 200 and targetStart 150, a length of 50
		// fits exactly but a length of 60 does not.
		if (!draft.hasStarted() && availability is LoadedState) {
			// The drafted span has to fit wholly inside one free range
			return availability.free.expandRanges().any { slot ->
				slot.start <= draft.targetStart &&
				draft.targetStart + draft.target.durationMinutes <= slot.end }
		}
		return true
	}
	
	/**
	 * Returns the first option whose room id matches the draft's target room, or null if none
	 * matches.
	 */
	fun findOption(): Option? = options.firstOrNull { o -> o.room.id == draft.target.room }
	
	override fun equals(other: Any?) =
		this === other ||
		other is BookingForm &&
		id == other.id &&
		draft == other.draft &&
		today == other.today &&
		options == other.options &&
		availability == other.availability &&
		quote == other.quote &&
		changed == other.changed &&
		result == other.result
	
	override fun hashCode(): Int {
		var r = id.hashCode()
		r = 31 * r + draft       .hashCode()
		r = 31 * r + today       .hashCode()
		r = 31 * r + options     .hashCode()
		r = 31 * r + availability.hashCode()
		r = 31 * r + quote       .hashCode()
		r = 31 * r + changed     .hashCode()
		r = 31 * r + result      .hashCode()
		return r
	}
	
	override fun toString(): String {
		return "Form(id=$id, draft=$draft, today=$today, options=$options, availability=$availability, " +
			"quote=$quote, changed=$changed)"
	}
	
	// The booking as this form drafts it (CartSyncCoroutine compares its start and room): the
	// draft's target.
	val booking: app.booking4.BookingTarget get() = draft.target
}
