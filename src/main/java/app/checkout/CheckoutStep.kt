/*
 * The checkout's step as the cart's add workflow reads it (Page.currentStep): the screen shown.
 */
package app.checkout

typealias CheckoutStep = app.navigation.AppScreen
