/*
 * Why the account can't do something right now (signed out, passport needed, ...), as the review
 * panel reads a review failure's kind: app.review.WarningKind.
 */
package app.account

typealias AccountStatus = app.review.WarningKind
