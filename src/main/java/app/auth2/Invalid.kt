/*
 * Profile result that carries a list of problem messages.
 */
package app.auth2

data class Invalid(val problems: List<String>) : ProfileResult
