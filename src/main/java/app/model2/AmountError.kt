/*
 * Why an entered top-up amount was refused (MessagingUtils.validateAmount): not a number, below the
 * minimum or above the maximum.
 */
package app.model2

enum class AmountError {
    NOT_A_NUMBER,
    TOO_SMALL,
    TOO_LARGE,
}
