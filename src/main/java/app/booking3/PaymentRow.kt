/*
 * Holds one row's amount, paid and after-fee strings, plus an optional date.
 */
package app.booking3

internal data class Row(val amount: String, val date: String?, val paid: String, val afterFee: String)
