/*
 * Hand-on: kotlin.sequences TransformingSequence (Sequence.map), under the name its callers use.
 * The stdlib class is internal, so this sequence delegates to the one map() gives. Callers pass a
 * third argument as null; it is not used.
 */
package R1

class q_2<T, R>(source: Sequence<T>, transformer: (T) -> R, @Suppress("UNUSED_PARAMETER") unused: Any?) :
    Sequence<R> by source.map(transformer)
