/*
 * The checkout form failure, under the name this package uses.
 */
package network

typealias ApiException = app.errors.ApiException2
