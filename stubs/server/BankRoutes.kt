/*
 * Stand-in for the app's backend, written for this project (not the real service): the bank page
 * that BankActivity opens in its WebView (app.booking5.DeepLinkParser.bankUrl names it
 * http://127.0.0.1:8765/bank/<attemptId>; a run points that base at this server). A tiny HTML page
 * naming the attempt, with the return link PaymentWebViewClient watches for
 * (exampleapp://payment/return/<attemptId>), and the diagnostic page (/robots.txt). The attempts
 * API comes with the payment issue.
 */
package stubs.server

private fun html(text: String): String =
    text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")

fun bankRoutes(state: State): List<Route> = listOf(
    // BankActivity's diagnostic page (https://app-host.example/robots.txt in the code).
    Route("GET", "/robots.txt") { _ ->
        Reply(200, "text/plain; charset=utf-8", "User-agent: *\nDisallow: /bank/\n".toByteArray())
    },
    Route("GET", "/bank/", prefix = true) { call ->
        val attempt = call.path.removePrefix("/bank/").trim('/')
        if (attempt.isEmpty() || '/' in attempt) throw ApiError(404, "no attempt named", 404)
        val page = """
            <!DOCTYPE html>
            <html><head><meta charset="utf-8"><title>Payment ${html(attempt)}</title></head>
            <body><h1>Test bank</h1>
            <p>Payment attempt ${html(attempt)}</p>
            <p><a href="exampleapp://payment/return/${html(attempt)}">Return to the app</a></p>
            </body></html>
        """.trimIndent()
        Reply(200, "text/html; charset=utf-8", page.toByteArray())
    },
)
