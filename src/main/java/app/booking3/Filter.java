/*
 * Filters expose a string id; the implementations shown return fixed literals. They are the
 * fixed rows (heading, cancelled filter, "more", calendar subscription) of the bookings list, so
 * they are BookingListRows (Catalog3) too.
 */
package app.booking3;

public interface Filter extends Catalog3 {
    String getId();
}
