/*
 * Wraps kotlinx delay in a callable object that suspends for the given milliseconds.
 */
package app.dralevel

import kotlinx.coroutines.delay

/** Suspends for the given number of milliseconds. */
class DelayLambda {
        operator suspend fun invoke(millis: Long) {
                delay(millis)
        }
}
