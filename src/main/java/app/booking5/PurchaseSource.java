/*
 * Lists where a purchase can come from, with NONE for no source.
 */
package app.booking5;

public enum PurchaseSource {
    NONE,
    DIRECT,
    CART,
    FAVORITE
}
