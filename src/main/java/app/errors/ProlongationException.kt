/*
 * The prolongation failure and its phase, under the names this package uses.
 */
package app.errors

typealias ProlongationException = app.prolongation.ProlongationException
typealias Phase = app.prolongation.Phase
