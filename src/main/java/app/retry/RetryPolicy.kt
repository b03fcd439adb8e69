/*
 * How often and how long apart a failed background call is tried again: the visit notifications'
 * provider gets one (ServiceFactory kind 4). The n-th retry waits initialDelayMillis times factor
 * to the n-1, at most maxDelayMillis; after maxAttempts tries the call gives up.
 */
package app.retry

class RetryPolicy(
    val maxAttempts: Int = 3,
    val initialDelayMillis: Long = 1_000L,
    val maxDelayMillis: Long = 30_000L,
    val factor: Double = 2.0,
)
