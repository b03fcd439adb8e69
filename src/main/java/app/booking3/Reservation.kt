/*
 * Catalog3 entry wrapping a ReservationListItem and reusing that item's id as its own.
 */
package app.booking3

data class Reservation(val item: ReservationListItem) : Catalog3 {
    override val id get() = item.id
}
