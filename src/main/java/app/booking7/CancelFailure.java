/*
 * A cancellation outcome that is not a fresh cancel (AlreadyCanceledFailure is the one kind the
 * code has); CancelService returns it in place of throwing.
 */
package app.booking7;

public interface CancelFailure {
}
