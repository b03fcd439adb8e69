/*
 * Reads the content picked for one passport page (an image from the picker): suspends until it is
 * read, and throws PickerException or IOException when it can't be.
 */
package app.account

import app.account2.PickerResult

fun interface SuspendMessageFunction {
    suspend operator fun invoke(): PickerResult
}
