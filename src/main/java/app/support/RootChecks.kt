/*
 * The not-null check a view binding makes on the root it hands out ("getRoot(...)"), as the
 * screen renderer calls it on each row it inflates: the checked view, the expression named in
 * the message, and the same view again as the binding and the root.
 */
package app.support

object RootChecks {
    /** Throws a NullPointerException naming [expression] when [value] is null. */
    @JvmStatic
    fun checkRoot(value: Any?, expression: String, binding: Any?, root: Any?) {
        if (value == null) throw NullPointerException("$expression must not be null")
    }
}
