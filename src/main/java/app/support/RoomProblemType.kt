package app.support

/** Type of a room problem, identified by [code]. */
public data class RoomProblemType(
    public val code: String,
    public val title: String,
    public val countable: Boolean,
)
