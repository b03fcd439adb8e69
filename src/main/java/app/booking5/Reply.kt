/*
 * Pairs a RouteCopy named photo with a noStore flag as a plain value type.
 */
package app.booking5

import app.persistence.RouteCopy

data class Reply(
    val photo: RouteCopy,
    val noStore: Boolean,
)
