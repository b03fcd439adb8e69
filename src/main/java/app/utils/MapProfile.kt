/*
 * The profile form filled from a profile (SubmitResultCoroutine compares the edited form with it
 * and starts a new edit from it); absent names and email become empty fields.
 */
package app.utils

import app.model2.Profile
import app.model2.ProfileForm

fun Profile.mapProfile(): ProfileForm = ProfileForm(
    lastName = lastName.orEmpty(),
    firstName = firstName.orEmpty(),
    patronymic = patronymic.orEmpty(),
    email = email.orEmpty(),
)
