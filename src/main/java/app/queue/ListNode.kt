/*
 * Forms one node of a concurrent doubly linked list whose next and prev links sit in volatile
 * fields changed through field updaters. Subclasses report whether a node is removed. remove then
 * relinks the nearest live neighbours around the node and retries when those neighbours change
 * concurrently.
 */
package app.queue

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

abstract class ListNode(prev: ListNode?) {
    fun getNext(): ListNode? {
        val next = NEXT.get(this)
        // A next link that holds ListMarkers.END reads the same as an unset link, so either one
        // ends the chain.
        return if (next === ListMarkers.END) null else next as ListNode?
    }

    fun clearPrev() {
        PREV.set(this, null)
    }

    fun remove() {
        // A node without a next node is not unlinked
        if (getNext() == null) return
        while (true) {
            var prevNode = PREV.get(this) as ListNode?
            while (prevNode != null && prevNode.isRemoved) prevNode = PREV.get(prevNode) as ListNode?
            var nextNode: ListNode = getNext()!!
            // Stops at the last removed node when the chain ends there, so nextNode may itself
            // still be removed.
            while (nextNode.isRemoved) {
                nextNode = nextNode.getNext() ?: break
            }
            // link prev and next to each other, skipping removed nodes in between;
            // a cleared prev link of the next node stays cleared
            var oldPrev: Any?
            do {
                oldPrev = PREV.get(nextNode)
            } while (!PREV.compareAndSet(nextNode, oldPrev, if (oldPrev == null) null else prevNode))
            if (prevNode != null) {
                NEXT.set(prevNode, nextNode)
            }
            // Retry while a found neighbour has been removed in the meantime
            if (nextNode.isRemoved && nextNode.getNext() != null || prevNode != null && prevNode.isRemoved) continue
            break
        }
    }

    abstract val isRemoved: Boolean
    @Volatile
    private var `_next$volatile`: Any? = null

    @Volatile
    private var `_prev$volatile`: Any? = prev

    companion object {
        /**
         * The updaters find the fields by these exact names, so renaming a field makes class setup
         * fail.
         */
        private val NEXT: AtomicReferenceFieldUpdater<ListNode, Any> =
            AtomicReferenceFieldUpdater.newUpdater<ListNode, Any>(
                ListNode::class.java, Any::class.java, "_next\$volatile"
            )

        private val PREV: AtomicReferenceFieldUpdater<ListNode, Any> =
            AtomicReferenceFieldUpdater.newUpdater<ListNode, Any>(
                ListNode::class.java, Any::class.java, "_prev\$volatile"
            )
    }
}
