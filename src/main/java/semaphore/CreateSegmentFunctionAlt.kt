/*
 * Same factory shape: a new SemaphoreSegment from id and prev, third argument 0.
 */
package semaphore

object CreateSegmentFunctionAlt : Function2<Long, SemaphoreSegment?, SemaphoreSegment> {
    override fun invoke(id: Long, prev: SemaphoreSegment?): SemaphoreSegment =
        SemaphoreSegment(id, prev, 0)
}
