/*
 * The checkout form failure, under the name this package uses.
 */
package app.state

typealias ApiException2 = app.errors.ApiException2
