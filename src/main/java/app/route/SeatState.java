/*
 * Enumerates four seat states: busy, mine, disclosed and in cart.
 */
package app.route;

public enum SeatState {
   BUSY,
   MINE,
   DISCLOSED,
   IN_CART;
}
