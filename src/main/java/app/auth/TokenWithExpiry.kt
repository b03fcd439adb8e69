package app.auth

/**
 * Access token together with the credentials revision it was read at, held in [expiresAt].
 */
class TokenWithExpiry(val expiresAt: Long, val token: String)
