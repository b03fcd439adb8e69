package app.support

/** Обращение в поддержку гостя. */
public data class SupportTicket(
    public val id: Long,
    public val kind: ComplaintType,
    public val status: TicketStatus,
    public val room: Int?,
    public val reservation: Long?,
    public val message: String,
    public val hasResponse: Boolean,
    /** Количество непрочитанных сообщений. */
    public val unreadMessages: Int,
    public val photosCount: Int,
    public val createdAt: Long?,
    public val photos: ArrayList<String>,
)
