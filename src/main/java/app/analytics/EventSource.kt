/*
 * The screen an analytics event comes from: the app's Screen under the name PageBinder uses.
 */
package app.analytics

typealias EventSource = analytics.Screen
