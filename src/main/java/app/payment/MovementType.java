/*
 * Kinds of payment movement, such as cart, prolong, split, bonus and penalty, plus OTHER.
 */
package app.payment;

public enum MovementType {
    MAIN,
    CART,
    PROLONG,
    PROLONG_BACK,
    MOVE,
    SPLIT,
    BONUS,
    PENALTY,
    ADDITIONAL,
    ADD_TOKEN,
    OTHER
}
