/*
 * Failure of saving a booking comment, with its level and the server's reply if any. UNCERTAIN
 * means the comment may have been saved.
 */
package app.gateway

class GatewayException(val level: Level2, val detail: String? = null) : Exception(detail)
