/*
 * Hands each emission of the activity's events flow to an InvoiceEventHandler for the fragment.
 */
package app.booking5

import place.psycho.prototype.MainActivity

suspend fun MainActivity.stateWaitTask(fragment: BookingHostFragment): Nothing {
    eventsFlow.collect(InvoiceEventHandler(fragment))
}
