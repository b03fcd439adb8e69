/*
 * Result of quoting an item, as a value: Quoted with the receipt, or Failed with the service
 * exception.
 */
package app.route

sealed interface Outcome
