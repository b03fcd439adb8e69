/*
 * A callable reference to one of the host's no-argument actions (the More tab's sign-in, language
 * choice and cache clearing): invoking it runs the action.
 */
package app.api

class ActionReference(private val action: () -> Unit) : () -> Unit {
    override fun invoke() = action()
}
