/*
 * Collects the view model's search-wish state with a screen event handler.
 */
package app.booking5

internal suspend fun BookingHostFragment.clearRepo() {
   this.getViewModel().wishState.collect(ScreenEventHandler(this, 26))
}
