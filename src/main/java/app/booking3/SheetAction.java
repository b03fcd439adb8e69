/*
 * Lists the actions a sheet offers: close, retry, sign in and check.
 */
package app.booking3;

public enum SheetAction {
    CLOSE,
    RETRY,
    SIGN_IN,
    CHECK
}
