/*
 * One of the user's past bookings offered when a support ticket is drafted (SupportDraftState's
 * bookingOptions, loaded page by page as BookingOptions).
 */
package app.booking

typealias BookingOption = app.booking4.Booking
