/*
 * Result of a profile request: Loaded, Invalid or ProfileError.
 */
package app.auth2

sealed interface ProfileResult
