/*
 * A view's click listener, its work picked by kind. Kind 2 is the places list's retry button
 * (PlacesView): it runs the screen's retry action.
 */
package app.ui2

import android.view.View

internal class ViewClickListener(private val kind: Int, private val target: Any) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            2 -> (target as PlacesView).retry()
            else -> throw IllegalArgumentException("ViewClickListener kind $kind")
        }
    }
}
