/*
 * What a screen's retry button runs (reload the screen's data); bindErrorState wires it.
 */
package app.booking5

typealias RetryCallback = () -> Unit
