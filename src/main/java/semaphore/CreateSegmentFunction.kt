/*
 * Builds a SemaphoreSegment from an id and its predecessor, passing 0.
 */
package semaphore

object CreateSegmentFunction : Function2<Long, SemaphoreSegment?, SemaphoreSegment> {
    override fun invoke(id: Long, prev: SemaphoreSegment?): SemaphoreSegment = SemaphoreSegment(id, prev, 0)
}
