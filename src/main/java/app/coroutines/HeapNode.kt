/*
 * An item HeapQueue keeps in its min-heap: its current index in the heap array (-1 once removed),
 * the owner it is filed under, and its order against other nodes.
 */
package app.coroutines

interface HeapNode : Comparable<HeapNode> {
    var index: Int

    /** The queue now holding this node, or null once it is taken out. */
    fun setOwner(owner: HeapOwner?)
}
