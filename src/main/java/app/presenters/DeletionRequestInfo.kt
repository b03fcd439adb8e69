/*
 * A deletion request being processed, as shown: its line and status text (null: none).
 */
package app.presenters

data class DeletionRequestInfo(val requestText: String, val status: String?)
