/* The panel ValueClickHandler (kind 1) picks an option on, written from its callers: the tapped option becomes selectedIndex and bind() draws the panel for it. */
package app.ui2

abstract class DetailPanel {
    @JvmField
    var selectedIndex: Int = 0

    abstract fun bind()
}
