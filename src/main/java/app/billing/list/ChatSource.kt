/*
 * What a ticket chat panel drives (ChatPanel): the scope its rows launch their image loads on, the
 * draft it keeps in step with the input field, and the two paging taps: load the next older page,
 * and jump to the oldest messages. Each paging call returns the job, so the panel can cancel it
 * when it goes away.
 */
package app.billing.list

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

interface ChatSource : CoroutineScope {
    fun setDraft(text: String)

    fun requestNextPage(): Job

    fun jumpToOldest(): Job
}
