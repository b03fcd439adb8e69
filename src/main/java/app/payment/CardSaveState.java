/*
 * The three states of saving a card: pending, saved or failed.
 */
package app.payment;

public enum CardSaveState {
    PENDING,
    SAVED,
    FAILED
}
