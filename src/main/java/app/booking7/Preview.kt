package app.booking7

import app.booking4.Refund2

/** Cancellation preview: the current refund and whether it differs from the one shown before. */
public data class Preview(val refund: Refund2, val changed: Boolean) : Screen
