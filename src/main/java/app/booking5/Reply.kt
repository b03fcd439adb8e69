/*
 * Pairs an HttpCopy named photo with a noStore flag as a plain value type.
 */
package app.booking5

import app.persistence.HttpCopy

data class Reply(
    val photo: HttpCopy,
    val noStore: Boolean,
)
