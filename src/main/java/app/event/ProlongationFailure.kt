/* A prolongation's failure under the name SlotLoader catches it by. */
package app.event

typealias ProlongationFailure = app.prolongation.ProlongationException
