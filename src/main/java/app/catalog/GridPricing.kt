/*
 * A room's pricing plan and a people-count tier with its surcharge, under the names the booking
 * grid page (MessagingHelper.toPageUiState) uses.
 */
package app.catalog

typealias Pricing = app.geo.PricingPlan

typealias PriceTier = app.geo.PersonsOption
