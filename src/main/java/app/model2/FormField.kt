/*
 * A field of the profile and document forms: the name and e-mail fields that ProfileForm checks,
 * and the photo fields of the identity form.
 */
package app.model2

enum class FormField {
    LAST_NAME,
    FIRST_NAME,
    PATRONYMIC,
    EMAIL,
    NAME,
    REGISTRATION,
    IDENTITY_SCAN
}
