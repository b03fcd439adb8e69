/* A navigation target: the route a screen opens (app.navigation.AppRoute). */
package app.navigation

typealias Destination = AppRoute
