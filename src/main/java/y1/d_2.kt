/*
 * Hand-on: kotlin.collections.builders.ListBuilder, under the name its callers use. The stdlib
 * class is internal, and createListBuilder() hands it out as a MutableList, so the name stands for
 * that type.
 */
package y1

typealias d_2<E> = MutableList<E>
