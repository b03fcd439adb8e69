/*
 * A key of the user's key list, as the server lists it.
 */
package app.account

typealias KeyInfo = String
