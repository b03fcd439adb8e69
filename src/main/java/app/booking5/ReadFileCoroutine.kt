/*
 * Resolves path against the attachment manager's directory and runs PageThumbnailCoroutine
 * (renderPageThumbnail) on the IO dispatcher with that file and a BookingDetailEffect (the
 * context helper AnalyticsTracker of kind 18, the PDF render client), returning whatever it
 * produces; page is passed before size.
 */
package app.booking5

import app.chat.renderPageThumbnail
import app.helpers.AnalyticsTracker
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun BookingHostFragment.readFile(path: String?, size: Int, page: Int): Any? {
    val chatAttachmentManager = viewModel().attachmentManager()
    // The manager's context is the application (ApplicationFactory 0); the client binds the
    // render service with it.
    val task = AnalyticsTracker(viewModel().app, 18)
    // The path is a download name, kept in the manager's download directory.
    val file = File(chatAttachmentManager.downloadDir, path)
    return withContext(Dispatchers.IO) { renderPageThumbnail(file, task, page, size) }
}
