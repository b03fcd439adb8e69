/*
 * The comment save failure level, under the name the saved-comment result uses.
 */
package app.prolongation

typealias FailureReason = app.gateway.Level2
