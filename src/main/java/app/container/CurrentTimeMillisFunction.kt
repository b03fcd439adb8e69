/*
 * The wall clock (System.currentTimeMillis) as a function object, under the names its callers
 * use: CurrentTimeMillisFunction (now, or called), CurrentTimeMillis and Clock (Clock::now).
 */
package app.container

object CurrentTimeMillisFunction : () -> Long {
    fun now(): Long = System.currentTimeMillis()

    override fun invoke(): Long = now()
}

typealias CurrentTimeMillis = CurrentTimeMillisFunction

typealias Clock = CurrentTimeMillisFunction
