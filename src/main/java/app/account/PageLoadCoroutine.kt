/*
 * Runs one load for the page being picked and writes the outcome into the presenter's draft flow.
 * On success the result is stored in the pages map under that page, replacing any earlier entry,
 * and both choosing and problem are cleared. On a PickerException, IOException or
 * SecurityException the stored pages stay, picking ends, and only the problem is set.
 */
package app.account

import app.account2.PickerError
import app.account2.PickerException
import app.registration.PageData
import java.io.IOException

class PageLoadCoroutine(
    private val action: SuspendMessageFunction,
    private val presenter: PassportPresenter,
    private val page: PageData,
) : SuspendFunction {
    override suspend operator fun invoke() {
        try {
            val result = action.invoke()
            // The draft is read after the load returns, so pages stored meanwhile are kept.
            val current = presenter.draftState.value

            presenter.draftFlow.value = PassportDraft(
                pages = current.pages + (page to result),
                choosing = null,
                problem = null,
            )
        } catch (error: PickerException) {
            val current = presenter.draftState.value

            presenter.draftFlow.value = current.copy(
                choosing = null,
                problem = error.reason,
            )
        } catch (error: IOException) {
            val current = presenter.draftState.value

            presenter.draftFlow.value = current.copy(
                choosing = null,
                problem = PickerError.UNREADABLE,
            )
        } catch (error: SecurityException) {
            val current = presenter.draftState.value

            presenter.draftFlow.value = current.copy(
                choosing = null,
                problem = PickerError.UNREADABLE,
            )
        }
    }
}
