/*
 * Resolves path against the attachment manager's directory and runs PageThumbnailCoroutine on the
 * IO dispatcher with that file and a BookingDetailEffect, returning whatever it produces; page is
 * passed before size.
 */
package app.booking5

import app.chat.PageThumbnailCoroutine
import app.effect.BookingDetailEffect
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun BookingHostFragment.readFile(path: String?, size: Int, page: Int): Any? {
    val chatAttachmentManager = viewModel().attachmentManager()
    val task = BookingDetailEffect(chatAttachmentManager.context, 18)
    val file = File(chatAttachmentManager.directory, path)
    return withContext(Dispatchers.IO, PageThumbnailCoroutine(file, task, page, size, null))
}
