/*
 * Failure of loading or sending reviews, with its kind and the server's reply text if any, which
 * the review screen shows in place of its own message.
 */
package app.review

class ReviewWarning(val kind: WarningKind, val text: String?) : Exception(text)
