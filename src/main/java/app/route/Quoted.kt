/*
 * Carries the Receipt of a successful quote as an Outcome value.
 */
package app.route

import app.billing2.Receipt

data class Quoted(
    val receipt: Receipt,
) : Outcome
