/*
 * Rejection of a repeat rule that yields no occurrences at all.
 */
package app.booking4

enum class SelfPick : BookingRejection {
    NONE,
}
