/*
 * Layout state that pairs a formatted text with one login-step action.
 */
package app.booking3

/** Message text with one action. */
data class ActionMessage(val text: String, val action: LoginStep) : LayoutInitializer {
    override fun toString(): String = "Message(text=$text, action=$action)"
}
