/*
 * The three contact channels: phone, SMS or call.
 */
package app.account;

public enum ContactChannel {
    PHONE,
    SMS,
    CALL
}
