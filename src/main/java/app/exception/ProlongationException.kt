/*
 * The prolongation failure and its phase, under the names this package uses.
 */
package app.exception

typealias ProlongationException = app.prolongation.ProlongationException
typealias Phase = app.prolongation.Phase
