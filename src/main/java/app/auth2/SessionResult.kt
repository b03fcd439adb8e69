/*
 * Result of an account-deletion session step: Requested, Checked or Failed.
 */
package app.auth2

sealed interface SessionResult
