/*
 * Runs a suspending block and returns its result, or the fallback if it throws IOException or
 * IllegalArgumentException; any other exception propagates.
 */
package app.booking5

import java.io.IOException

internal class SafeInvoke<T>(
    private val block: suspend () -> T,
    private val fallback: T,
) {
    suspend operator fun invoke(): T {
        return try {
            block()
        } catch (exception: IOException) {
            fallback
        } catch (exception: IllegalArgumentException) {
            fallback
        }
    }
}
