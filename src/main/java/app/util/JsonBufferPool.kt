/*
 * One class fills several roles, fixed at construction by type, and buffer and size are read
 * differently in each role. Every method casts buffer to the shape its own role needs, so calling
 * a method meant for another role fails with ClassCastException. The JSON reader methods call each
 * other recursively: readElement dispatches on the peeked token to readValue, to its inline object
 * loop or to readArray. In the reader role, size counts open objects so that very deep input moves
 * onto a heap-based recursion.
 */
package app.util

import U.b
import U.d
import U.g
import U.h
import U.k
import U.l
import U.p
import U.x
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonConfiguration
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/**
 * Holder that plays one of several roles, chosen by [type]: a char buffer (1),
 * a JSON element reader over a lexer (2), an int paired with a value (3),
 * a cursor over a list (4) or a fixed-size object pool (5).
 */
class JsonBufferPool {
    /**
     * The role of this instance; see the constructors.
     */
    val type: Int

    /**
     * Holds a CharArray, a lexer, a value, a list or an Array<Any?>, depending on type.
     */
    var buffer: Any? = null

    /**
     * Fill count for the char buffer and the pool, current index for the list cursor, and object
     * nesting depth for the reader.
     */
    var size: Int = 0

    /**
     * Compares size against the list length, so it needs buffer to hold an ArrayList.
     */
    val isNext: Boolean
        /**
         * Check if the list cursor has more elements.
         *
         * @return if the list has elements after the current position.
         */
        get() = size < (buffer as ArrayList<*>).size

    constructor(type: Int, marker: Byte) {
        this.type = type
    }

    internal constructor(configuration: JsonConfiguration, lexer: U.j_2) {
        type = 2
        buffer = lexer
    }

    constructor(size: Int, value: (Any?, Any?) -> Any?) {
        type = 3
        this.size = size
        buffer = value
    }

    /**
     * A non-positive maxSize fails require with IllegalArgumentException before any array is made.
     */
    constructor(maxSize: Int) {
        type = 5
        require(maxSize > 0) { "The max pool size must be > 0" }
        buffer = arrayOfNulls<Any>(maxSize)
    }

    constructor(list: ArrayList<*>) {
        type = 4
        buffer = list
    }

    /**
     * Read the members of an object whose nested values are read through the
     * given recursion scope.
     */
    suspend fun DeepRecursiveScope<Unit, JsonElement>.readObject(): JsonElement {
        // Same member loop as the object branch of readElement; it runs inside the recursion scope
        // and is reached from that branch once nesting gets too deep.
        val lexer = buffer as U.j_2
        var lastToken = lexer.h(6)
        if (lexer.x() == 4.toByte()) {
            lexer.p("Unexpected leading comma", 0, 6)
        }
        val result = LinkedHashMap<String, JsonElement>()
        // Each pass reads a key, consumes the separator and stores the value, then expects a comma
        // (continue) or the object's end (break); a repeated key overwrites the earlier value but
        // keeps its first position in the LinkedHashMap.
        while (lexer.d()) {
            val key = lexer.k()
            lexer.h(5)
            result[key] = callRecursive(Unit)
            lastToken = lexer.g()
            if (lastToken == 4.toByte()) {
                continue
            }
            if (lastToken != 7.toByte()) {
                lexer.p("Expected end of the object or comma", 0, 6)
            }
            break
        }
        // If the loop never ran, lastToken is still the opening token and the closing token is
        // consumed here; a final comma with no member after it is passed on with the label
        // "object".
        if (lastToken == 6.toByte()) {
            lexer.h(7)
        } else if (lastToken == 4.toByte()) {
            l2.n_2.k(lexer, "object")
        }
        return JsonObject(result)
    }

    /**
     * Read the next element from the lexer: a string (token 1), another
     * literal (token 0), an object (token 6) or an array (token 8).
     */
    fun readElement(): JsonElement {
        val lexer = buffer as U.j_2
        val token = lexer.x()
        if (token == 1.toByte()) {
            return readValue(true)
        }
        if (token == 0.toByte()) {
            return readValue(false)
        }
        if (token == 6.toByte()) {
            val element: JsonElement
            // Counts open objects including this one; the object that brings the count to exactly
            // 200 goes to the heap-based path, so 199 levels still use the call stack.
            if (++size != 200) {
                var lastToken = lexer.h(6)
                if (lexer.x() == 4.toByte()) {
                    lexer.p("Unexpected leading comma", 0, 6)
                }
                val map = LinkedHashMap<String, JsonElement>()
                while (lexer.d()) {
                    val key = lexer.k()
                    lexer.h(5)
                    map[key] = readElement()
                    lastToken = lexer.g()
                    if (lastToken == 4.toByte()) {
                        continue
                    }
                    if (lastToken != 7.toByte()) {
                        lexer.p("Expected end of the object or comma", 0, 6)
                    }
                    break
                }
                if (lastToken == 6.toByte()) {
                    lexer.h(7)
                } else if (lastToken == 4.toByte()) {
                    l2.n_2.k(lexer, "object")
                }
                element = JsonObject(map)
            } else {
                // Too deeply nested for the call stack: continue with a heap-based recursion.
                element = w1.a_2.b(DeepRecursiveFunction<Unit, JsonElement> { if ((buffer as U.j_2).x() == 6.toByte()) readObject() else readElement() }) as JsonElement
            }
            // Decremented on both branches, so sibling objects at the same level see the same
            // depth.
            size--
            return element
        }
        // Any token other than a string, a literal, an object or an array is reported as
        // unexpected.
        if (token != 8.toByte()) {
            lexer.p("Cannot read Json element because of unexpected " + l2.n_2.p(token), 0, 6)
        }
        return readArray()
    }

    /**
     * Read the elements of an array.
     */
    fun readArray(): JsonArray {
        val lexer = buffer as U.j_2
        var lastToken = lexer.g()
        if (lexer.x() == 4.toByte()) {
            lexer.p("Unexpected leading comma", 0, 6)
        }
        val result = ArrayList<JsonElement>()
        // Elements go through readElement, so objects nested inside arrays share the same depth
        // counter.
        while (lexer.d()) {
            result.add(readElement())
            lastToken = lexer.g()
            if (lastToken != 4.toByte()) {
                // A token after an element that is neither a comma nor the array's end is reported
                // at the lexer's current position.
                val position = lexer.b
                if (lastToken != 9.toByte()) {
                    lexer.p("Expected end of the array or comma", position, 4)
                }
            }
        }
        if (lastToken == 8.toByte()) {
            lexer.h(9)
        } else if (lastToken == 4.toByte()) {
            l2.n_2.k(lexer, "array")
        }
        return JsonArray(result)
    }

    /**
     * Read a primitive value; an unquoted "null" becomes the null element.
     *
     * @param isString whether the value is a quoted string
     */
    fun readValue(isString: Boolean): JsonPrimitive {
        val lexer = buffer as U.j_2
        val content: String
        if (!isString) {
            content = lexer.l()
        } else {
            content = lexer.k()
        }
        // Only an unquoted null becomes the null element; a quoted "null" stays an ordinary string
        // value.
        if (!isString && content == "null") {
            return k2.u_2.INSTANCE
        }
        return k2.r_2(content, isString)
    }

    /**
     * Return an instance to the pool.
     *
     * @param instance the instance
     */
    fun push(instance: Any) {
        // Scans the filled part of the pool for the same reference, so pushing one instance twice
        // fails check with IllegalStateException.
        val buffer = buffer as Array<Any?>
        var i = 0
        val len = size
        while (i < len) {
            check(buffer[i] !== instance) { "Already in the pool!" }
            i++
        }
        // A full pool drops the instance without storing it; for example, with maxSize 2 and two
        // entries held, a third push is ignored.
        if (size < buffer.size) {
            buffer[size++] = instance
        }
    }

    /**
     * Ensure a char array is large enough to hold the new element.
     *
     * @param pos the current position
     * @param extra the number of additional elements
     */
    fun ensureCapacity(pos: Int, extra: Int) {
        // Grows to the larger of twice pos and pos + extra. Example: array size 16, pos 10, extra
        // 8 gives minCapacity 18 and doubled 20, so the new array holds 20 chars.
        val minCapacity = extra + pos
        val buffer = buffer as CharArray
        if (buffer.size <= minCapacity) {
            var newCapacity = pos * 2
            if (minCapacity >= newCapacity) {
                newCapacity = minCapacity
            }
            val newArray = buffer.copyOf(newCapacity)
            this.buffer = newArray
        }
    }

    /**
     * Add all characters of the given string.
     *
     * @param value the string
     */
    fun append(value: String) {
        val len = value.length
        if (len == 0) {
            return
        }
        // Capacity is ensured before the copy so toCharArray never writes past the end; size
        // advances only after the copy.
        ensureCapacity(size, len)
        value.toCharArray(this.buffer as CharArray, size, 0, value.length)
        size += len
    }

    fun recycle() {
        // The total is read and updated under the same lock, so two callers cannot both pass the
        // limit check; an array that would reach the limit is dropped, and this instance still
        // holds it.
        val pool = l2.c_2.c
        val buffer = buffer as CharArray
        // Hand the array to the shared pool while its total stays below the limit
        synchronized(pool) {
            val total = pool.b
            if (buffer.size + total < l2.b_2.a) {
                pool.b = total + buffer.size
                pool.a.addLast(buffer)
            }
        }
    }

    /**
     * Create a String without recycling the underlying buffer.
     *
     * @return the string
     */
    override fun toString(): String {
        // Only the char-buffer role builds a string, from its first size chars; the other roles
        // use the default Any.toString.
        when (this.type) {
            1 -> return String(this.buffer as CharArray, 0, size)
            else -> return super.toString()
        }
    }

    /**
     * Take the most recently returned instance out of the pool.
     *
     * @return the instance, or null if the pool is empty
     */
    fun pop(): Any? {
        // Works as a stack, so the last instance pushed is returned first; the vacated slot is
        // nulled so the pool no longer references it.
        if (size > 0) {
            val buffer = buffer as Array<Any?>
            --size
            val obj = buffer[size]
            buffer[size] = null
            return obj
        }
        return null
    }
}
