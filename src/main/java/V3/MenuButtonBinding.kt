/*
 * The view binding of one menu button (layout button_item, a single Button), as the screen
 * header's menu inflates it for each reservation (FunctionReferenceDispatcher kind 18).
 */
package V3

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import place.psycho.prototype.R

class MenuButtonBinding(val root: Button) {
    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): MenuButtonBinding {
            val button = inflater.inflate(R.layout.button_item, parent, false) as Button
            if (attachToParent) parent?.addView(button)
            return MenuButtonBinding(button)
        }
    }
}
