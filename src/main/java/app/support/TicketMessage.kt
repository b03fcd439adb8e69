package app.support

/** Сообщение в ветке обсуждения обращения. */
public data class TicketMessage(
    public val id: Long,
    public val isStaff: Boolean,
    public val message: String,
    public val photos: ArrayList<String>,
    public val createdAt: Long?,
)
