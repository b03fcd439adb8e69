/*
 * Pairs a slot selection with sign-in state; data-class equality compares both fields.
 */
package app.booking5

data class SlotQuoteKey(val selection: Selection, val signedIn: Boolean)
