/* Hand-on: an item of the repeat-orders reply's orders list, read and written as RepeatOrdersDTOSerializer reads that list (RepeatOrdersBodySerializer). */
package cart.dto

object RepeatOrdersItemSerializer : kotlinx.serialization.KSerializer<RepeatOrdersBody> by RepeatOrdersBodySerializer
