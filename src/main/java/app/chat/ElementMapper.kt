/*
 * The transform SequencesKt.mapElements applies to each element of a SequenceSource<*>: the
 * element as the star-projected source reads it (Any?), unchanged.
 */
package app.chat

object ElementMapper : app.functions.Function1 {
    override fun invoke(element: Any?): Any? = element
}
