/*
 * A bound callable reference to a no-argument function returning milliseconds, built the way
 * compiled callable references are: (arity, bound receiver, owner class, name, signature, flags,
 * kind). The container wraps CurrentTimeMillisFunction::now in it (kinds 21 to 23) as the clock
 * of the image loader, the filters source and the visit cache; invoke calls the bound receiver.
 */
package app.booking5

class CaptureResultHandler(
    val arity: Int,
    private val receiver: Any?,
    val owner: Class<*>,
    val name: String,
    val signature: String,
    val flags: Int,
    val kind: Int,
) : () -> Long {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Long = (receiver as () -> Long)()

    override fun toString(): String = "${owner.simpleName}::$name"
}
