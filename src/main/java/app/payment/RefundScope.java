/*
 * How much of a payment a refund covers, or that the scope is pending or unknown.
 */
package app.payment;

public enum RefundScope {
    FULL,
    NONE,
    PARTIAL,
    PENDING,
    UNKNOWN
}
