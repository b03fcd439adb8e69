/*
 * The result of a session handshake together with the request it answered; UpdateInstallAction
 * mode 2 filters certificates by that request's query.
 */
package app.net

data class SessionResult(val request: Request) {
    data class Request(val query: String)
}
