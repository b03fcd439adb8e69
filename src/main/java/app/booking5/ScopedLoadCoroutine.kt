/*
 * Suspend block that asks the host fragment to load a support-chat attachment. It passes the
 * stored query and request string, plus a flag derived from predicate.
 */
package app.booking5

import app.support.SupportChatAttachment

class ScopedLoadCoroutine(
    private var repository: BookingHostFragment,
    private var query: SupportChatAttachment,
    private var request: String,
    val predicate: Int,
) : suspend () -> Unit {
    override suspend fun invoke() {
        // Вариант 0 передаёт false, остальные варианты — true.
        repository.loadAttachment(
            this.query,
            this.request,
            this.predicate != 0,
        )
    }
}
