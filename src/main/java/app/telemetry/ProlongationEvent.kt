/* A booking change event and its kind, under the names SlotLoader uses. */
package app.telemetry

typealias ProlongationEvent = app.event.BookingChanged

typealias EventKind = analytics.ActionType
