/*
 * Outcome of saving a booking comment: Saved, or Failed with its reason.
 */
package app.booking7

sealed interface SaveStatus
