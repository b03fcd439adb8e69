/*
 * Why paying for a booking is blocked (the grid page's restriction texts go by this order): sign-in
 * needed, verification needed, a booking limit reached, unpaid penalties.
 */
package app.restrictions

enum class RestrictionKind {
	SIGN_IN,
	VERIFICATION,
	LIMIT,
	UNPAID_PENALTIES,
}
