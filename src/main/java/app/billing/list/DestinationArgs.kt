/*
 * Position of a row inside its group of the billing list, which picks the row's background.
 */
package app.billing.list

enum class DestinationArgs {
    FIRST,
    MIDDLE,
    LAST,
    ONLY,
}
