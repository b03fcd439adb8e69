/*
 * The working edits that start from a profile (SubmitResultCoroutine compares the presenter's
 * edits with them and starts a new edit from them): the form fields, with absent names and email
 * as empty fields, and the notification, ads and kiosk settings as the profile holds them. No
 * source, occupation or promo code is kept on a profile, so those start empty.
 */
package app.utils

import app.account.ProfileEdits
import app.model2.Profile
import app.model2.ProfileForm

fun Profile.mapProfile(): ProfileEdits = ProfileEdits(
    form = ProfileForm(
        lastName = lastName.orEmpty(),
        firstName = firstName.orEmpty(),
        patronymic = patronymic.orEmpty(),
        email = email.orEmpty(),
    ),
    promoCode = "",
    agreesToAds = adsConsent,
    sendsEmail = emailNotices,
    sendsSMS = smsEnabled,
    showsNameOnKiosk = showNameOnKiosk,
    kioskName = kioskName.orEmpty(),
)
