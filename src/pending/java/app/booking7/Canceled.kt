package app.booking7

import app.exception.Receipt

/** Result of a completed cancellation. */
public data class Canceled(val receipt: Receipt) : Screen
