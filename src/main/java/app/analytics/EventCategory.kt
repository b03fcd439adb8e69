/*
 * The tapped control of an analytics event: the app's ActionType under the name PageBinder uses.
 */
package app.analytics

typealias EventCategory = analytics.ActionType
