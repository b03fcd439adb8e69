/*
 * The account deletion's repository under the name the deletion screen's actions give it: the
 * session loader, whose load and submit the screen runs.
 */
package app.deletion

typealias DeletionRepository = app.auth2.SessionLoader
