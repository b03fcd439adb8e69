/*
 * Keeps HeapNode items as a binary min-heap in a growable array, with the count in a volatile
 * field changed through an atomic field updater. Each node stores its array index and its owner,
 * so removeAt can take out any node by position, and swap keeps those indexes current. peek and
 * poll hold the queue's monitor, while add, removeAt and siftUp take no lock themselves.
 */
package app.queue

import app.coroutines.HeapNode
import app.coroutines.HeapOwner
import java.util.concurrent.atomic.AtomicIntegerFieldUpdater

open class HeapQueue {
    @JvmField
    var heap: Array<HeapNode?>? = null

    @Volatile
    private var `_size$volatile`: Int = 0

    companion object {

        @JvmField
        val sizeUpdater: AtomicIntegerFieldUpdater<HeapQueue> =
            AtomicIntegerFieldUpdater.newUpdater(HeapQueue::class.java, "_size\$volatile")
    }

    fun add(node: HeapNode) {
        // The cast only succeeds if the runtime object implements HeapOwner; otherwise it throws
        // before anything changes.
        node.setOwner(this as HeapOwner)

        var tree = heap

        if (tree == null) {
            tree = arrayOfNulls(4)
            heap = tree
        } else if (sizeUpdater.get(this) >= tree.size) {
            val temp = tree.copyOf(sizeUpdater.get(this) * 2)
            tree = temp
            heap = tree
        }

        val index = sizeUpdater.get(this)

        sizeUpdater.set(this, index + 1)

        tree[index] = node

        node.index = index

        siftUp(index)
    }

    fun peekUnlocked(): HeapNode? {
        return heap?.get(0)
    }

    val isEmpty: Boolean
        get() = sizeUpdater.get(this) == 0

    fun peek(): HeapNode? = synchronized(this) {
        peekUnlocked()
    }

    fun removeAt(index: Int): HeapNode {
        var i = index

        val tree = heap!!

        sizeUpdater.set(this, sizeUpdater.get(this) - 1)

        // The last node moves into the freed slot i and the removed node moves to index size.
        // Order is then restored by sifting up if the moved node is smaller than its parent, or
        // else by sifting down toward the smaller child.
        if (i < sizeUpdater.get(this)) {
            swap(i, sizeUpdater[this])
            val j = (i - 1) / 2
            if (i > 0 && tree[i]!! < tree[j]!!) {
                swap(i, j)
                siftUp(j)
            } else {
                while (true) {
                    var left = 2 * i + 1
                    val right = 2 * i + 2
                    if (left >= sizeUpdater.get(this))  {
                        break
                    }
                    if (right < sizeUpdater.get(this) && tree[right]!! < tree[left]!!) {
                        left = right
                    }
                    if (tree[i]!! <= tree[left]!!) {
                        break
                    }
                    swap(i, left)
                    i = left
                }
            }
        }

        val last = tree[sizeUpdater.get(this)]!!

        last.setOwner(null)
        last.index = -1
        tree[sizeUpdater.get(this)] = null

        return last
    }

    fun poll(): HeapNode? = synchronized(this) {
        if (sizeUpdater.get(this) > 0) removeAt(0) else null
    }

    fun siftUp(index: Int) {
        var i = index
        while (i > 0) {
            val tree = heap!!
            val j = (i - 1) / 2
            if (tree[j]!! <= tree[i]!!) {
                break
            }
            swap(i, j)
            i = j
        }
    }

    fun swap(i: Int, j: Int) {
        val tree = heap!!
        val node = tree[j]!!
        val other = tree[i]!!

        tree[i] = node
        tree[j] = other

        node.index = i
        other.index = j
    }


}
