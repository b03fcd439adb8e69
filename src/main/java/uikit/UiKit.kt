/*
 * Small view helpers that the room page's price card (BookingState) names: a tab index kept
 * within the options there are, and the app's typefaces for a view.
 */
package uikit

import android.view.View
import app.booking5.AppTypefaces

object UiKit {
    // [index] kept within 0..[lastIndex]; 0 when there is no option at all (lastIndex -1).
    fun coerceIndex(index: Int, lastIndex: Int): Int = index.coerceIn(0, maxOf(lastIndex, 0))

    fun fontsOf(view: View): AppTypefaces = app.util.fontsOf(view)
}
