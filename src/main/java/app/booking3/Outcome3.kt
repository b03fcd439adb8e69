/*
 * Outcome of a booking action shown to the user: Done, Message3 with a remedy, or Plan2 (a Java
 * class, so this is a plain interface).
 */
package app.booking3

interface Outcome3
