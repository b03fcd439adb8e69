/*
 * A screen's handler for one kind of event that carries a value (a chosen category, complaint
 * type, list row code, map selection): the panels and adapters that raise the event hold it and
 * call it with the value, and it hands the value to the action it was built with.
 */
package app.booking5

class EventDispatcher(private val action: (Any?) -> Unit) : (Any?) -> Unit {

    override fun invoke(value: Any?) = action(value)

    /** An event without a value (a retry or "more" button) reaches the action as null. */
    operator fun invoke() = action(null)
}
