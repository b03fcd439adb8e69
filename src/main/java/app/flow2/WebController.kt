/*
 * The states a store's data goes through, as SwitchingSuspendFunction case 0 reads them (the role
 * of DataStore's data state): not read yet (BookingSlot), read with its value (DestinationArgs), a
 * read that failed and may be retried (VisitInfo) and closed for good with the throwable that ended
 * it (Holder).
 */
package app.flow2

sealed class WebController

object BookingSlot : WebController()

class DestinationArgs(val value: Any?) : WebController()

class VisitInfo(val throwable: Throwable) : WebController()

class Holder(val throwable: Throwable) : WebController()
