/*
 * A room's pricing plan, under the name the booking grid page (MessagingHelper.toPageUiState)
 * uses.
 */
package app.catalog

typealias Pricing = app.geo.PricingPlan
