/*
 * Four possible outcomes of registering, named by the constants below.
 */
package app.select;

public enum RegisterResult {
    SUCCESSFUL,
    REREGISTER,
    CANCELLED,
    ALREADY_SELECTED
}
