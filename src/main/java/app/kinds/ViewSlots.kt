/*
 * An untyped holder of up to five views or values, addressed as root, title, badge, value and
 * extra. Menu items (the settings panel's rows) keep their root, title, badge and value views in
 * it; a codes panel keeps its view holder, callbacks, shown list and inflater in it. Each user
 * casts the slots back.
 */
package app.kinds

open class ViewSlots(
    open val root: Any? = null,
    open val title: Any? = null,
    var badge: Any? = null,
    open val value: Any? = null,
    var extra: Any? = null,
)
