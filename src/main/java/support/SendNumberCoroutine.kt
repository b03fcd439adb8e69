/*
 * Calls collect once and stores the outcome in the holder's state: SentNumber with the returned number,
 * or DestinationArgs with a CardReadException's message.
 */
package support

import app.reader.CardReadException

suspend fun sendNumber(holder: SendNumberHolder, force: Boolean) {
    holder.state.value = try {
        SentNumber(holder.interactor.collect(force))
    } catch (e: CardReadException) {
        DestinationArgs(e.message)
    }
}

/** The block launched in the holder's scope to run [sendNumber] (ScreenActionHandler kind 0). */
class SendNumberCoroutine(
    private val holder: SendNumberHolder,
    private val force: Boolean,
    @Suppress("UNUSED_PARAMETER") completion: kotlin.coroutines.Continuation<*>?,
) : suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) = sendNumber(holder, force)
}
