/*
 * Holds registration answers, including an optional source with a free-text alternative and ads
 * consent.
 */
package app.registration

import app.model2.ProfileForm
import app.model2.ProfileSource

data class RegistrationAnswers(
    val form: ProfileForm,
    val source: ProfileSource?,
    val sourceOther: String,
    val occupation: String,
    val promoCode: String,
    val agreesToAds: Boolean
)
