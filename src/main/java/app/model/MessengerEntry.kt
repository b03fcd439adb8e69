/* A messenger button's entry (kind, icon resource, label) as ContactsSection builds and reads it: kotlin's Triple under the name its caller uses. */
package app.model

typealias MessengerEntry<A, B, C> = Triple<A, B, C>
