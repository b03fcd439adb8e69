/* Where ScheduleCache.checkPayloadSize reports a payload that is too long or rejected. */
package reporting

interface ErrorSink {
    fun report()
}
