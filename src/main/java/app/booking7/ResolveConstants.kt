/*
 * The quote of a booking form while it is being resolved: neither Ready nor Failed yet. A retried
 * form (PlanClickListener) is set to it before it is submitted again.
 */
package app.booking7

object ResolveConstants : ResolveResult {
    override fun toString(): String = "Resolving"
}
