/*
 * The profile request a PassportPresenter action runs (load, register, update): suspends until the
 * account API answers and gives the result the presenter shows.
 */
package app.account

import app.auth2.ProfileResult

fun interface RequestFunction {
    suspend operator fun invoke(): ProfileResult
}
