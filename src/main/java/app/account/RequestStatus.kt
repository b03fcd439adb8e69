/*
 * State of an account-deletion request: AccountDeletionStatus under the name the deletion screen
 * uses.
 */
package app.account

typealias RequestStatus = app.model2.AccountDeletionStatus
