/*
 * Holds an attempt id, the time it becomes available and the method selection to reuse.
 */
package app.payment2

import java.util.UUID
import payment.PaymentCommand

data class PreviousAttempt(val id: String, val availableAt: Long, val selection: Selection) {
    /** The attempt made again with the same method: a new command that names this attempt as its previous one. */
    val slot: PaymentCommand
        get() = PaymentCommand(UUID.randomUUID().toString(), selection.option, selection.storeToken, id)
}
