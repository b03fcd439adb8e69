/*
 * Holds one page of support chat messages and folds a newer page into it. mergeWith merges only
 * when the newer page starts at or below the last loaded id, or when either page is empty. The
 * merge goes through mergeMessages, which removes duplicate ids, and then picks which hasMore flag
 * to keep. canSend always comes from the newer page.
 */
package app.support

/** История переписки в чате поддержки. */
public data class SupportChatHistory(
    public val messages: List<Message2>,
    /** Флаг возможности писать сообщения в переписке. */
    public val canSend: Boolean,
    public val hasMore: Boolean,
    /** Whether the thread may be rated (the server's "rateable" flag). */
    public val rateable: Boolean = false,
) {
    /** Объединяет [messages] с новыми сообщениями по id; новые заменяют старые. */
    internal fun mergeMessages(rawNewMessages: List<Message2>): List<Message2> {
        val byId = LinkedHashMap<Long, Message2>()
        for (msg in messages) {
            byId[msg.id] = msg
        }

        for (msg in rawNewMessages) {
            byId[msg.id] = msg
        }

        // The result is sorted by ascending id, so old [3,5] and new [4,5] give [3,4,5], keeping
        // the new 5.
        return byId.values.sortedBy { it.id }
    }

    /** Добавляет выборку с более новыми сообщениями. */
    public fun mergeWith(latest: SupportChatHistory): SupportChatHistory {
        val lastLoadedId = messages.lastOrNull()?.id
        val firstLatestId = latest.messages.firstOrNull()?.id
        // Even adjacent ids count as a gap: loaded ending at 20 and latest starting at 21 returns
        // latest alone.
        if (lastLoadedId != null && firstLatestId != null && lastLoadedId < firstLatestId) {
            // Загруженные сообщения и latest находятся в разрыве.
            return latest
        }

        val newMessages = mergeMessages(latest.messages)

        // Если после слияния первым осталось первое сообщение из latest, берем его флаг hasMore,
        // иначе оставляем текущий.
        val firstIdAfterMerging = newMessages.firstOrNull()?.id
        // Loaded [10..20] with latest [15..25] starts at 10, not 15, so the current hasMore stays;
        // latest [5..25] starts at 5 and supplies its own flag.
        val newHasMore = if (firstIdAfterMerging == firstLatestId) latest.hasMore else hasMore

        return SupportChatHistory(
            messages = newMessages,
            canSend = latest.canSend,
            hasMore = newHasMore,
            rateable = latest.rateable,
        )
    }
}
