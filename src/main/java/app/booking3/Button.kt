/*
 * One door button's labels plus its enabled, sending and sent flags.
 */
package app.booking3

import app.booking4.Door

internal data class Button(
    val door: Door,
    val title: String,
    val accessible: String,
    val enabled: Boolean,
    val sent: Boolean,
    val sending: Boolean
)
