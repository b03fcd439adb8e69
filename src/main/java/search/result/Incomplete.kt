/*
 * Screen shown when a query fails validation, carrying the reason code.
 */
package search.result

import app.chart.SearchErrorCode

data class Incomplete(val reason: SearchErrorCode) : Screen
