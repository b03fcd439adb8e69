/*
 * The account-deletion check loaded: app.auth2.Checked (check, previous request, refusal note)
 * under the name the deletion screen uses.
 */
package app.deletion

typealias DeletionReady = app.auth2.Checked
