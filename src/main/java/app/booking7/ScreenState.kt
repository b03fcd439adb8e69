/*
 * State of the booking edit screen; BookingForm is the loaded form.
 */
package app.booking7

interface ScreenState
