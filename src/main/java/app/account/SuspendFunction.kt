/*
 * A suspending step of an account presenter (loading a page, submitting a draft, applying a
 * submission result), run once by the presenter's coroutine.
 */
package app.account

interface SuspendFunction {
    suspend operator fun invoke(): Any?
}
