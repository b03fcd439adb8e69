/*
 * A page of the passport that the user photographs and uploads: the name page or the
 * registration page.
 */
package app.registration

/** The same page under the name the passport draft and rows use. */
typealias PageData = PassportPage

enum class PassportPage(val passportNumber: Int) {
    NAME(1),
    REGISTRATION(2),
}
