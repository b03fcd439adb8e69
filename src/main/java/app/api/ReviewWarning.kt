/*
 * The review failure, under the name this package uses.
 */
package app.api

typealias ReviewWarning = app.review.ReviewWarning
