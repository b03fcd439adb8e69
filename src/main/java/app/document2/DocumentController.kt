/*
 * The model of an info page (PageBinder kind 16, the view model's infoViewModel): it opens one
 * document through OpenDocumentUseCase (the cached copy, else a download) and holds the screen's
 * ContentState, whose content is the document's HTML as InfoContent. target is the document shown
 * or being loaded (the page's source); job the load in progress. SessionCallback retries a load or
 * asks for another document through loadTarget.
 */
package app.document2

import app.coroutines2.ClosableCoroutineScope
import app.present.ContentState
import app.reader2.OpenDocumentUseCase
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class DocumentController(
    val scope: ClosableCoroutineScope,
    val documents: OpenDocumentUseCase,
) {
    val stateFlow = MutableStateFlow(ContentState())
    val state: StateFlow<ContentState> = stateFlow.asStateFlow()

    var target: DocumentTarget? = null
    var job: Job? = null

    // The document the page shows; null before any was asked for.
    val source: DocumentTarget? get() = target

    /**
     * Loads [next] unless it is already the target and force is off; a load of another document
     * still running is cancelled first.
     */
    fun loadTarget(next: DocumentTarget, force: Boolean) {
        if (!force && next == target) return
        job?.cancel()
        target = next
        job = scope.launch { DocumentLoader(this@DocumentController, next).run() }
    }
}
