/*
 * The review failure and its kind, under the names this package uses.
 */
package app.messaging

typealias ReviewWarning = app.review.ReviewWarning
typealias ErrorKind = app.review.WarningKind
