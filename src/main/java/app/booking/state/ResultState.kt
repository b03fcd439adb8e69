/*
 * Result of a booking action on the page: Outcome with a status, Failed, or Plan2 (a Java class,
 * so this is a plain interface).
 */
package app.booking.state

interface ResultState
