/* The closed marker that util.CoreUtils.casFieldToClosed swaps into a Node's field; written from that caller. */
package app.select

object DoorDrawable {
    @JvmField
    val CLOSED: Any = Any()
}
