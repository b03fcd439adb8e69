/*
 * Runs one profile request and turns its result into the presenter's next ProfileState. previous
 * is the state before the request, and next is the busy state shown while it ran. A Loaded result
 * rebuilds the state from the profile. Invalid and ProfileError keep next and only end busy and
 * attach their details.
 */
package app.account

import app.auth2.Invalid
import app.auth2.Loaded
import app.auth2.ProfileError
import app.auth2.ProfileNotice
import app.event.ActiveVisitSnapshot
import app.model2.EmailStatus
import app.registration.ErrorKind
import app.utils.mapProfile

class SubmitResultCoroutine(
    private val action: RequestFunction,
    val presenter: PassportPresenter,
    private val previous: ProfileState,
    private val next: ProfileState,
) : SuspendFunction {
    override suspend operator fun invoke() {
        when (val result = action.invoke()) {
            is Loaded -> {
                // The passport draft is discarded once the passport was sent or the email status
                // is no longer UNCONFIRMED.
                if (result.notice == ProfileNotice.PASSPORT_SENT) {
                    presenter.clearDraft()
                } else if (result.profile.status != EmailStatus.UNCONFIRMED) {
                    presenter.clearDraft()
                }

                val removed = previous.profile
                // A profile whose id is null never counts as the same profile.
                val sameProfile = removed?.id != null &&
                        removed.id == result.profile.id
                // The edited form is replaced by the loaded profile unless it still belongs to it.
                val replacesForm = !sameProfile ||
                        result.notice == ProfileNotice.SAVED ||
                        result.notice == ProfileNotice.REGISTRATION_COMPLETED ||
                        removed?.mapProfile() == presenter.form
                // If the form is kept but presenter.form is null, the elvis still falls back to
                // the loaded profile's mapping.
                val trackedForm = when {
                    replacesForm -> null
                    else -> presenter.form
                } ?: result.profile.mapProfile()
                // This local shadows the constructor's next. Revision grows by one only when the
                // tracked form differs: previous revision 3 with a new form gives 4, and an equal
                // form keeps 3.
                val next = when (trackedForm) {
                    presenter.form -> 0
                    else -> 1
                }

                presenter.form = trackedForm
                presenter.stateFlow.value = ProfileState(
                    profile = result.profile,
                    revision = previous.revision + next,
                    notice = result.notice,
                )

                presenter.dispatch(result.profile)

                val justSignedIn = result.notice == ProfileNotice.REGISTRATION_COMPLETED

                if (justSignedIn) {
                    presenter.activity.onEvent(ActiveVisitSnapshot)
                }
            }
            is Invalid -> {
                presenter.stateFlow.value = next.copy(
                    busy = false,
                    problems = result.problems,
                )
            }
            is ProfileError -> {
                presenter.stateFlow.value = next.copy(
                    busy = false,
                    error = result,
                )

                // An UNAUTHORIZED error also invokes the router, after the error state is
                // published.
                val redirects = result.kind == ErrorKind.UNAUTHORIZED

                if (redirects) {
                    presenter.router.invoke()
                }
            }
        }
    }
}
