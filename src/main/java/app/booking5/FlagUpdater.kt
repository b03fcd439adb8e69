/*
 * Update function returning a copy of a RepeatBookingState with regular set to the fixed enabled
 * value.
 */
package app.booking5

internal class FlagUpdater(
    @JvmField val enabled: Boolean,
) : Function1<RepeatBookingState, RepeatBookingState> {
    override operator fun invoke(value: RepeatBookingState): RepeatBookingState = value.copy(regular = enabled)
}
