package app.account

import app.model2.ProfileForm
import app.model2.ProfileSource

/** Working edits over the profile form. */
data class ProfileEdits(
    val form: ProfileForm,
    val source: ProfileSource? = null,
    val sourceOther: String = "",
    val occupation: String = "",
    val promoCode: String,
    val agreesToAds: Boolean?,
    val sendsEmail: Boolean,
    val sendsSMS: Boolean?,
    val showsNameOnKiosk: Boolean,
    val kioskName: String
)
