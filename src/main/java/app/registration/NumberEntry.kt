/*
 * Pairs a number with a count; as a plain class it compares by identity.
 */
package app.registration

class NumberEntry(val number: String, val timeoutSeconds: Int)
