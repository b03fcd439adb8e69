/*
 * Describes a labelled network entry with flags and an optional AccessCode password.
 */
package app.booking3

import app.booking4.AccessCode

data class WiFi(val label: String, val warning: Boolean, val networks: String,
    val password: AccessCode?, val passwordOnDoor: Boolean, val fastest: String?)
