// The passport photo the camera saved into the grant's file, read as the page being picked
// (ResultCallback kind 2; the reading is FunctionRefAdapter kind 5).
package app.booking5

import app.account.SuspendMessageFunction
import app.account2.PickerResult
import app.ui.TempUriGrant

class SaveConfirmedAction(private val grant: TempUriGrant) : SuspendMessageFunction {
    override suspend fun invoke(): PickerResult {
        @Suppress("UNCHECKED_CAST")
        val read = FunctionRefAdapter(grant) as suspend () -> PickerResult
        return read()
    }
}
