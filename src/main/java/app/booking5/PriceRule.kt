/*
 * The outcome of pricing the page's cart against its related offers (PenaltyLoader): PricedState
 * holds the review the server returned. A marker the outcome classes implement.
 */
package app.booking5

interface PriceRule
