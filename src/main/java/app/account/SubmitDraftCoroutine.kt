/*
 * Sends the edited profile to the presenter's RequestRunner and returns that call's result as
 * invoke's result. switchId chooses the call: 0 registers with RegistrationAnswers, and any other
 * value updates with ProfileChanges.
 */
package app.account

import app.registration.ProfileChanges
import app.registration.RegistrationAnswers

class SubmitDraftCoroutine(
    private val switchId: Int,
    private val owner: PassportPresenter,
    private val form: ProfileEdits,
) : RequestFunction {
    override suspend fun invoke() = when (switchId) {
        0 -> {
            // Registration sends a null agreesToAds as false. The update below passes the value
            // through unchanged.
            owner.interactor.register(
                RegistrationAnswers(
                    form = form.form,
                    source = form.source,
                    sourceOther = form.sourceOther,
                    occupation = form.occupation,
                    promoCode = form.promoCode,
                    agreesToAds = form.agreesToAds == true,
                )
            )
        }
        else -> {
            owner.interactor.update(
                ProfileChanges(
                    form = form.form,
                    sendsSMSPerBooking = form.sendsSMS,
                    agreesToAds = form.agreesToAds,
                    promoCode = form.promoCode,
                    nameOnKiosk = form.kioskName,
                    sendsEmailPerBooking = form.sendsEmail,
                    showsNameOnKiosk = form.showsNameOnKiosk,
                )
            )
        }
    }
}
