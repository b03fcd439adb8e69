/*
 * A sheet header's binding as the done message of a split reads it (ClickDispatcher2 code 28): the
 * owner whose actions the header's buttons run, the booking view model.
 */
package app.sequence

class HeaderBinding(@JvmField val owner: Any?)
