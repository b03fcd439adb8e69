/*
 * How a reservation is named for cancelling: by its id (BookingId, a Java class) or by its code
 * (Link). Java implements it, so it is a plain interface.
 */
package app.booking7

interface BookingKey

// The keys under the names PendingResultUpdater gives them.
typealias IdKey = BookingId
typealias ReferenceKey = Link
