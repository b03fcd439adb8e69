/*
 * Segment holds up to 8192 bytes, readable from pos to limit, and links into a circular doubly
 * linked list through prev and next. split shares the array with a new non-owning view, and
 * writeTo moves bytes into a sink that owns its array.
 */
package app.buffer

class Segment {

    var next: Segment? = null
    var prev: Segment? = null
    val data: ByteArray
    var pos: Int = 0
    var limit: Int = 0
    var shared: Boolean
    val owner: Boolean

    constructor() {
        data = ByteArray(8192)
        owner = true
        shared = false
    }

    constructor(data: ByteArray, pos: Int, limit: Int, shared: Boolean, owner: Boolean) {
        this.data = data
        this.pos = pos
        this.limit = limit
        this.shared = shared
        this.owner = owner
    }

    fun pop(): Segment? {
        // A segment whose next is itself is the only member, so popping it returns null.
        val result = if (next !== this) next else null
        prev!!.next = next
        next!!.prev = prev
        next = null
        prev = null
        return result
    }

    fun push(segment: Segment) {
        segment.prev = this
        segment.next = next
        next!!.prev = segment
        next = segment
    }

    fun split(): Segment {
        shared = true
        return Segment(data, pos, limit, true, false)
    }

    fun writeTo(sink: Segment, byteCount: Int) {
        if (!sink.owner) {
            throw IllegalStateException("only owner can write")
        }
        if (sink.limit + byteCount > 8192) {
            if (sink.shared) {
                throw IllegalArgumentException()
            }
            if (sink.limit + byteCount - sink.pos > 8192) {
                throw IllegalArgumentException()
            }
            // Example: with sink pos 6000, limit 8000 and byteCount 1000, the sink would overflow,
            // so its 2000 readable bytes move to index 0 and the append ends at limit 3000.
            sink.data.copyInto(sink.data, 0, sink.pos, sink.limit)
            sink.limit -= sink.pos
            sink.pos = 0
        }
        data.copyInto(sink.data, sink.limit, pos, pos + byteCount)
        sink.limit += byteCount
        pos += byteCount
    }
}
