package app.support

import java.util.UUID

/** Представляет информацию о приложенном в чат файле. */
public data class SupportChatAttachment(
    /** UUID файла. */
    public val id: UUID,
    /** Имя файла. */
    public val name: String,
    /** MimeType файла. */
    public val mimeType: String,
    /** Размер файла. */
    public val size: Int,
    /** Наличие превью. */
    public val hasPreview: Boolean,
)
