/*
 * The two payment methods, card or points, as plain constants.
 */
package app.booking4;

public enum PaymentMethod {
    CARD, POINTS
}
