/*
 * A sequence of values computed one from the other: initial gives the first, next the one after
 * a value, and the first null ends it (generateSequence builds it; GeneratorIterator walks it).
 * kind is the variant the callers pass along (1: a seed function).
 */
package app.generator

import app.sequence.GeneratorIterator

class GeneratorSequence(
    val initial: () -> Any?,
    val kind: Int,
    val next: (Any) -> Any?,
) : Sequence<Any> {
    override fun iterator(): Iterator<Any> = GeneratorIterator<Any>(this)
}
