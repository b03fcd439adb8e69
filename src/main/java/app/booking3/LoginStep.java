/*
 * Declares the four login flow steps: login, retry, status check and close.
 */
package app.booking3;

public enum LoginStep {
    LOGIN, RETRY, CHECK_STATUS, CLOSE;
}
