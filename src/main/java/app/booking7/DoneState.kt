/*
 * Holds a finished status made of three timestamps-like longs and one or two ids. Equality covers
 * all five fields.
 */
package app.booking7

class DoneState(
	val start:   Long,
	val point:   Long,
	val end:     Long,
	val firstID: Long,
	val secondID: Long?):      BookingStatus {
	override fun equals(other: Any?) =
		this === other ||
		other is DoneState &&
		start    == other.start    &&
		point    == other.point    &&
		end      == other.end      &&
		firstID  == other.firstID  &&
		secondID == other.secondID
	
	override fun hashCode(): Int {
		var r = start  .hashCode()
		r = 31 * r + point    .hashCode()
		r = 31 * r + end      .hashCode()
		r = 31 * r + firstID  .hashCode()
		// A null secondID hashes to 0, so it still matches equals, which treats two nulls as
		// equal.
		r = 31 * r + (secondID?.hashCode() ?: 0)
		return r
	}
	
	override fun toString(): String {
		return "Done(start=$start, point=$point, end=$end, firstID=$firstID, secondID=$secondID)"
	}
}
