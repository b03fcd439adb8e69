/*
 * Notice that comes with a loaded profile after a submission.
 */
package app.auth2

enum class ProfileNotice {
    PASSPORT_SENT,
    SAVED,
    REGISTRATION_COMPLETED,
}
