/*
 * Builds an IntentSenderRequest from its IntentSender: the fill-in Intent and the flags are
 * optional and start empty (ActivityResultContracts kind 0 rebuilds a request with only the
 * sender and the flags).
 */
package app.result

import android.content.Intent
import android.content.IntentSender

class IntentSenderRequestBuilder(private val intentSender: IntentSender) {
    private var fillInIntent: Intent? = null
    private var flagsMask = 0
    private var flagsValues = 0

    fun setFillInIntent(fillInIntent: Intent?): IntentSenderRequestBuilder = apply { this.fillInIntent = fillInIntent }

    fun setFlags(values: Int, mask: Int): IntentSenderRequestBuilder = apply {
        flagsValues = values
        flagsMask = mask
    }

    fun build(): IntentSenderRequest = IntentSenderRequest(intentSender, fillInIntent, flagsMask, flagsValues)
}
