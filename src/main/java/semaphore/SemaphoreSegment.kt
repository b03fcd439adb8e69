/*
 * One segment of a semaphore's queue of waiters: its id, the segment before it (null for the
 * first) and how many pointers reference it. CreateSegmentFunction builds the next segment from
 * an id and its predecessor.
 */
package semaphore

import java.util.concurrent.atomic.AtomicInteger

class SemaphoreSegment(val id: Long, @Volatile var prev: SemaphoreSegment?, pointers: Int) {
    val pointers = AtomicInteger(pointers)
}
