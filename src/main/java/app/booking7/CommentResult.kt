/*
 * Outcome of posting a booking comment: the save status, under the name the comment service
 * returns.
 */
package app.booking7

typealias CommentResult = SaveStatus
