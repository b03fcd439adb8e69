/*
 * Four voucher states; the enum carries no extra data.
 */
package app.booking4;

public enum VoucherState {
    FULL, PARTIAL, EXPIRED, UNUSED
}
