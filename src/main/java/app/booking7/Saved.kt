package app.booking7

/**
 * The comment has been saved.
 */
data class Saved(val comment: String) : SaveStatus
