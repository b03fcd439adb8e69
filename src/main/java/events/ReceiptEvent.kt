/* A payment receipt's state as AnalyticsTracker reads it, under the name PaymentSessionManager uses. */
package events

typealias ReceiptEvent = app.event.OrderState
