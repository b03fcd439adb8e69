/* A slot whose fields can't make a cart item (booking7.CartAdder.toCartItem turns it into UNAVAILABLE). */
package app.slots

class SlotException(message: String? = null) : Exception(message)
