/*
 * Availability of a booking change, such as LoadedState with the free slots.
 */
package app.booking7

interface Availability
