/*
 * Stand-in for the app's backend, written for this project (not the real service): the bank page
 * that BankActivity opens in its WebView (app.booking5.DeepLinkParser.bankUrl names it
 * http://127.0.0.1:8765/bank/<attemptId>; a run points that base at this server). A tiny HTML page
 * naming the attempt, with the return link PaymentWebViewClient watches for
 * (exampleapp://payment/return/<attemptId>), and the diagnostic page (/robots.txt). For an attempt
 * made through /api/pay/attempts (PaymentRoutes.kt) that is still pending, the page also has the
 * test bank's two buttons: pay (the booking gets what was due) or decline; either answer leads
 * back through the return link. The bank's attempts API that NetworkRequest's local attempt call
 * asks (POST http://127.0.0.1:8765/api/attempts/<attemptId>, the attempt's selections as its body)
 * answers one JSON line, the attempt's id and its status as the bank has it (a PaymentStatus name).
 */
package stubs.server

private fun html(text: String): String =
    text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")

private fun bankPage(attempt: String, middle: String): Reply {
    val page = """
        <!DOCTYPE html>
        <html><head><meta charset="utf-8"><title>Payment ${html(attempt)}</title></head>
        <body><h1>Test bank</h1>
        <p>Payment attempt ${html(attempt)}</p>
        $middle
        <p><a href="exampleapp://payment/return/${html(attempt)}">Return to the app</a></p>
        </body></html>
    """.trimIndent()
    return Reply(200, "text/html; charset=utf-8", page.toByteArray())
}

fun bankRoutes(state: State): List<Route> = listOf(
    // BankActivity's diagnostic page (https://app-host.example/robots.txt in the code).
    Route("GET", "/robots.txt") { _ ->
        Reply(200, "text/plain; charset=utf-8", "User-agent: *\nDisallow: /bank/\n".toByteArray())
    },
    Route("GET", "/bank/", prefix = true) { call ->
        val attempt = call.path.removePrefix("/bank/").trim('/')
        if (attempt.isEmpty() || '/' in attempt) throw ApiError(404, "no attempt named", 404)
        val known = state.attempts[attempt]
        val due = known?.let { state.dueOf(it) }
        val forms = if (known?.status == "pending" && due != null) """
            <p>Amount: ${"%.2f".format(java.util.Locale.ROOT, due)}</p>
            <form method="post" action="/bank/${html(attempt)}/pay"><button type="submit">Pay</button></form>
            <form method="post" action="/bank/${html(attempt)}/decline"><button type="submit">Decline</button></form>
        """.trimIndent() else known?.let { "<p>Status: ${html(it.status)}</p>" }.orEmpty()
        bankPage(attempt, forms)
    },
    Route("POST", "/bank/", prefix = true) { call ->
        val rest = call.path.removePrefix("/bank/").trim('/')
        val attempt = rest.substringBefore('/')
        val pay = when (rest.substringAfter('/', "")) {
            "pay" -> true
            "decline" -> false
            else -> throw ApiError(404, "no such bank action", 404)
        }
        val result = state.settleAttempt(attempt, pay)
        bankPage(attempt, "<p>${if (pay) "Paid" else "Declined"} (${html(result.status)})</p>")
    },
    // NetworkRequest.sendAttempt: {id, status} on one line; an attempt the bank doesn't know is 404.
    Route("POST", "/api/attempts/", prefix = true) { call ->
        val id = call.path.removePrefix("/api/attempts/").trim('/')
        val known = state.attempts[id] ?: throw ApiError(404, "no such attempt", 404)
        val status = when (known.status) {
            "pending" -> "PENDING"
            "captured" -> "PAID"
            "failed" -> "DECLINED"
            "canceled" -> "CANCELED"
            else -> "UNKNOWN"
        }
        log("local attempt call for $id: $status")
        Reply(200, "application/json", "{\"id\":\"$id\",\"status\":\"$status\"}\n".toByteArray())
    },
)
