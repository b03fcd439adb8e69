/*
 * One entry of the navigation back stack (AppRoute), under the name the payment sheet pushes the
 * wallet screen by.
 */
package app.navigation

typealias RouteEntry = AppRoute
