package app.booking3

/**
 * Bundles an equipment Choice with its display label and its confirmation text.
 */
data class Choice(val value: app.booking4.Choice, val label: String, val confirmation: String)
