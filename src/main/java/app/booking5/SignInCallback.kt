/*
 * What a screen's sign-in button runs (open the sign-in screen); bindErrorState wires it.
 */
package app.booking5

typealias SignInCallback = () -> Unit
