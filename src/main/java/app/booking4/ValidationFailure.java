/*
 * The ways a booking can fail validation, as plain constants.
 */
package app.booking4;

public enum ValidationFailure {
    CANCELED, EXPIRED, STARTED, TOO_SHORT
}
