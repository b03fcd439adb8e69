/*
 * Marker values that ListNode keeps in its links: END in a next link closes the list at that node.
 */
package app.queue

object ListMarkers {
    /** Read by ListNode.getNext as the end of the chain, the same as an unset link. */
    @JvmField
    val END = Any()
}
