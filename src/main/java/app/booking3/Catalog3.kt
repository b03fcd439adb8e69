/*
 * One entry of the bookings catalogue list (link, month, notice, reservation, section), told
 * apart by its id.
 */
package app.booking3

interface Catalog3 {
    val id: String
}
