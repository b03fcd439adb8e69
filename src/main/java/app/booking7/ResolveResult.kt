/*
 * Outcome of resolving a move: Ready with its quote, or Failed with the API exception.
 */
package app.booking7

sealed interface ResolveResult
