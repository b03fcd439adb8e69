/*
 * Thrown when a request can't be made or kept under a valid session: no stored token, a token
 * replaced meanwhile, a refused refresh or a second 401. Callers map it to "signed out".
 */
package app.auth

class NetworkException : java.io.IOException()
