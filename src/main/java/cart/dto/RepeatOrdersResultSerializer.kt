/* Hand-on: the repeat-orders result (RepeatOrdersDTO: orders and conflicts), read and written by RepeatOrdersDTOSerializer. */
package cart.dto

object RepeatOrdersResultSerializer : kotlinx.serialization.KSerializer<BookingOption> by RepeatOrdersDTOSerializer
