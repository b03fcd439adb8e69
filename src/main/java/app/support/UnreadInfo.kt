package app.support

/**
 * Unread answers in the user's support tickets, per ticket kind: complaints and improvement ideas.
 * The support view model reports it; the side menu's support item shows a badge when either is set.
 */
data class UnreadInfo(val complaints: Boolean, val improvements: Boolean)
