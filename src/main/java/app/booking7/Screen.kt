/*
 * What the cancellation flow shows next: a Preview of the refund, or Canceled with its receipt.
 */
package app.booking7

sealed interface Screen
