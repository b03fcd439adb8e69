/*
 * A deletion request is being processed: app.auth2.Requested under the name the deletion screen
 * uses.
 */
package app.deletion

typealias DeletionPending = app.auth2.Requested
