/*
 * The navigation classes of app.navigation under the package D3 that some callers import them from.
 */
package D3

typealias AppRoute = app.navigation.AppRoute
typealias AppScreen = app.navigation.AppScreen
typealias AppTab = app.navigation.AppTab
typealias NavigationState = app.navigation.NavigationState
internal typealias ContactLinks = app.navigation.ContactLinks
