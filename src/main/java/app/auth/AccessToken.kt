package app.auth

/** An access token with its expiry time in epoch milliseconds, as the sign-in start returns it. */
class AccessToken(val token: String, val expiresAt: Long)
