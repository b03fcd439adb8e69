/*
 * A posted step picked by kind. Kind 6 is the timed refresh of a door section (SlotSectionView
 * posts it for the next moment its display can change and removes it when it stops); it is the
 * only kind its callers build.
 */
package app.fragment

import app.booking6.SlotSectionView

internal class StateAction(private val kind: Int, private val target: Any) : Runnable {
    override fun run() {
        when (kind) {
            6 -> (target as SlotSectionView).refresh()
            else -> throw IllegalArgumentException("StateAction kind $kind")
        }
    }
}
