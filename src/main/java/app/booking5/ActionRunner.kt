/*
 * Used as a no-argument callback that reads the shared reference's element only when invoked, so a
 * value stored after construction is the one acted on. Each branch casts the element to the type
 * it expects and does nothing when it is null.
 */
package app.booking5

import app.model.Appointment
import app.geo.Place
import app.navigation.AppRoute
import app.navigation.AppScreen
import kotlin.jvm.internal.Ref

// Runs the place and appointment actions for the value held in the shared reference.
class ActionRunner(
    val ref: Ref.ObjectRef<Any?>,
    val owner: BookingHostFragment,
    val kind: Int,
) : () -> Unit {
    /**
     * This constructor fixes kind 1, the map branch, and takes its arguments in the opposite
     * order.
     */
    constructor(owner: BookingHostFragment, ref: Ref.ObjectRef<Any?>) : this(ref, owner, 1)

    override fun invoke() {
        val screen = owner
        val local = ref
        when (kind) {
            // Kinds 0 and 3 both navigate with false as the second argument: kind 0 to the place
            // schedule using the place's id, kind 3 to the place using the appointment's placeId.
            0 -> {
                val place = local.element as Place?
                if (place != null) {
                    screen.viewModel.navigate(
                        AppRoute(
                            screen = AppScreen.PLACE_SCHEDULE,
                            placeID = place.id,
                        ),
                        false,
                    )
                }
            }
            // This branch passes the reference itself, not its element, to showOnMap.
            1 -> BookingHostFragment.showOnMap(screen, local, true)
            2 -> {
                val appointment = local.element as Appointment?
                if (appointment != null) screen.viewModel.repeatAppointment(appointment.id)
            }
            3 -> {
                val appointment = local.element as Appointment?
                if (appointment != null) {
                    screen.viewModel.navigate(
                        AppRoute(
                            screen = AppScreen.PLACE,
                            placeID = appointment.placeId,
                        ),
                        false,
                    )
                }
            }
            else -> {
                // Kind 4 and any higher kind open the appointment by id.
                val appointment = local.element as Appointment?
                if (appointment != null) screen.viewModel.openAppointment(appointment.id)
            }
        }
    }
}
