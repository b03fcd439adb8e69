/*
 * What a screen's shared error block shows: whether loading runs, the message (null: none), and
 * whether the block offers sign-in or retry. bindErrorState draws it. It is the first commit's
 * app.billing.BillingStatus (the status of InviteViewState) under the name PageBinder imports.
 */
package app.ui

typealias LoadState = app.billing.BillingStatus
