/*
 * Status row; its id is always the fixed string "status", whatever status it holds.
 */
package app.billing.list

import app.billing.BillingStatus

internal data class StatusItem(val value: BillingStatus) : ReadOnlyList {

    override val id: Any
        get() = "status"

    override fun toString(): String = "Status(value=$value)"
}
