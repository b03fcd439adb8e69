/*
 * Maps an integer category to an analytics Screen and records each tapped ActionType against that
 * screen through the app repository. The category is fixed at construction, so one handler always
 * reports to the same screen.
 */
package app.booking5

import analytics.ActionType
import analytics.Screen
import kotlin.jvm.functions.Function1
import place.psycho.prototype.PrototypeApp

/**
 * Click handler that records the tapped [ActionType] in the app repository for
 * the screen selected by [category].
 *
 * @param app      The running [PrototypeApp] instance; provides the
 *                 repository used to record the tap.
 * @param category 0 → PLACE screen, 1 → ROOM screen, any other value → BOOKING screen.
 */
internal class CategoryClickHandler(
    private val app: PrototypeApp,
    private val category: Int,
) : Function1<ActionType, Unit> {

    override fun invoke(action: ActionType) {
        val screenType: Screen
        // Example: category 2 or -1 falls to the else branch and is tracked as Screen.BOOKING.
        when (category) {
            0 -> {
                screenType = Screen.PLACE
                app.repository.trackButtonTap(action, screenType)
            }
            1 -> {
                screenType = Screen.ROOM
                app.repository.trackButtonTap(action, screenType)
            }
            else -> {
                screenType = Screen.BOOKING
                app.repository.trackButtonTap(action, screenType)
            }
        }
    }
}
