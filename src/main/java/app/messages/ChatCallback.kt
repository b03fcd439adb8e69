/*
 * A no-argument callback that ChatActionFunction kind 11 runs when invoked (its receiver); the
 * function type under the name that kind casts to.
 */
package app.messages

typealias ChatCallback = () -> Unit
