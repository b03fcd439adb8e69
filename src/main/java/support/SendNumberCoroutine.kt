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
