/*
 * A screen action of the booking host (ScreenActionHandler), under the name the profile detail
 * card (DetailCardLayout) takes its directions handlers by.
 */
package app.booking

typealias ActionHandler = app.booking5.ScreenActionHandler
