/*
 * A band of head counts that share one surcharge over the one-person price: from..to people, and
 * the surcharge (null when there is none). The people picker labels its options by these tiers.
 */
package app.catalog

import common.Money

data class PriceTier(val from: Int, val to: Int, val price: Money?)
