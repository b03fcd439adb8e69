package app.support

/** Сообщение в ветке обсуждения обращения. */
public data class TicketMessage(
    public val id: Long,
    public val isStaff: Boolean,
    public val message: String,
    public val photos: ArrayList<SupportChatAttachment>,
    public val createdAt: Long?,
)
