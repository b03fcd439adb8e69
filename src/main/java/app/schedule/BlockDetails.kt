/*
 * What a schedule block discloses of a booking besides its id: the booking list it belongs to.
 * Only a signed-in user's fresh snapshot carries it (ScheduleService.prepareSlots).
 */
package app.schedule

data class BlockDetails(val bookingListId: Long)
