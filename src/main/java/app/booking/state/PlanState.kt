/*
 * Planning state of a prolongation on the page: Plan with options to choose, or Ready with the
 * result.
 */
package app.booking.state

sealed interface PlanState
