/*
 * Extra values handed along with a request, keyed by their key objects; RequestExtras copies
 * another's values into its own.
 */
package app.extras

abstract class BaseExtras {
    val values: MutableMap<Any, Any?> = mutableMapOf()
}
