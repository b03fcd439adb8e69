/*
 * State of applying a prolongation: options offered, applying, awaiting payment, done or
 * unavailable. Java classes implement it too, so it is a plain interface.
 */
package app.booking7

interface ApplyState

/** The states of a room prolongation (PaymentSettler) are apply states. */
typealias ProlongationState = ApplyState
