/*
 * Loading the account-deletion check failed: app.auth2.Failed (kind, detail) under the name the
 * deletion screen uses.
 */
package app.deletion

typealias DeletionError = app.auth2.Failed
