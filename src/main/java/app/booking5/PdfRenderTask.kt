/*
 * The PDF viewer's page renderer (AttachmentPreviewTask): page n of the downloaded file at path,
 * rendered through the host's readFile with its longer side at most size pixels.
 */
package app.booking5

import app.chat.ChatPdfPage

class PdfRenderTask(
    private val fragment: BookingHostFragment,
    private val path: String,
    private val size: Int,
    @Suppress("UNUSED_PARAMETER") completion: Any?,
) : suspend (Int) -> ChatPdfPage? {
    override suspend fun invoke(page: Int): ChatPdfPage? = fragment.readFile(path, size, page) as ChatPdfPage?
}
