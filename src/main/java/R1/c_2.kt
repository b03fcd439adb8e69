/*
 * Hand-on: kotlin.sequences FilteringSequence as built by Sequence.filterNotNull(), under the name
 * its callers use. The stdlib class is internal, so this sequence delegates to the one
 * filterNotNull() gives.
 */
package R1

class c_2<T : Any>(source: Sequence<T?>) : Sequence<T> by source.filterNotNull()
