/*
 * The control panel's detail sub-layout (detail_panel_view), wrapped by ControlPanelBinding.inflate
 * and kept in its toggleButton field. The sub-layout has no children to look up, so the binding
 * holds its root.
 */
package app.ui.binding

import android.view.View

class DetailPanelBinding(val root: View) {
    companion object {
        @JvmStatic
        fun bind(view: View): DetailPanelBinding = DetailPanelBinding(view)
    }
}
