/*
 * Collects the view model's events with a screen event handler.
 */
package app.booking5

internal suspend fun BookingHostFragment.clearRepo() {
   this.getViewModel().events.collect(ScreenEventHandler(this, 26))
}
