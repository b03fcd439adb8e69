/*
 * The first commit's own coroutine context (app.coroutine CoroutineContext, Element, Key), as
 * AbstractElement's get, plus and minusKey reach it through AppUtils: the empty context, and a
 * context of several elements kept as a left part and its last element, one element per key
 * (adding an element with a key already present replaces the old one).
 */
package app.coroutine

object EmptyContext : CoroutineContext {
    override fun get(key: Key): Element? = null
    override fun plus(context: CoroutineContext): CoroutineContext = context
    override fun minusKey(key: Key): CoroutineContext = this
    override fun fold(initial: Any?, operation: (Any?, Any?) -> Any?): Any? = initial
}

class CombinedContext(val left: CoroutineContext, val element: Element) : CoroutineContext {
    override fun get(key: Key): Element? {
        var current = this
        while (true) {
            current.element.get(key)?.let { return it }
            val next = current.left
            if (next is CombinedContext) current = next else return next.get(key)
        }
    }

    override fun plus(context: CoroutineContext): CoroutineContext = combine(this, context)

    override fun minusKey(key: Key): CoroutineContext {
        if (element.get(key) != null) return left
        val newLeft = left.minusKey(key)
        return when {
            newLeft === left -> this
            newLeft === EmptyContext -> element
            else -> CombinedContext(newLeft, element)
        }
    }

    override fun fold(initial: Any?, operation: (Any?, Any?) -> Any?): Any? =
        operation(left.fold(initial, operation), element)

    companion object {
        /** [context]'s elements added to [base], each replacing an element of [base] with its key. */
        @JvmStatic
        fun combine(base: CoroutineContext, context: CoroutineContext): CoroutineContext =
            if (context === EmptyContext) base
            else context.fold(base) { acc, added ->
                added as Element
                val removed = (acc as CoroutineContext).minusKey(added.key)
                if (removed === EmptyContext) added else CombinedContext(removed, added)
            } as CoroutineContext
    }
}
