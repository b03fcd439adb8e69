/*
 * Carries the number returned by a successful collect call as a SendNumberResult.
 */
package support

data class SentNumber(val number: String) : SendNumberResult
