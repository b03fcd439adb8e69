/* A booking's pending change as the booking interactor reads it (its active holds). */
package app.booking4

typealias Hold = PendingChange
