/*
 * The bookings' loads (ScreenSetupJob's LoadBookingsJob, written from its launch): the sign-in flag
 * and the route shown (SwitchingSuspendFunction kind 4's projection of the view model's state),
 * each distinct pair run by the first commit's RefreshLoopCoroutine, which loads the bookings once
 * on arriving signed in on their screens and every 30 seconds on the live ones; a newer pair
 * cancels the running one. The collection never ends on its own.
 */
package app.booking5

import app.navigation.AppRoute

class LoadBookingsJob(private val fragment: BookingHostFragment) {
    suspend fun run() {
        @Suppress("UNCHECKED_CAST")
        Y1.T_2.d(Y1.T_2.e(Y1.p_2(fragment.viewModel.state, 4))) { RefreshLoopCoroutine(fragment)(it as Pair<Boolean, AppRoute>) }
    }
}
