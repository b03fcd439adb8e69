/* One of a centre's house rules, as its details list them. */
package app.geo

data class HouseRule(val text: String)
