/*
 * The account request failure kind, under the name this package uses.
 */
package app.api

typealias ErrorKind = app.registration.FailureKind
