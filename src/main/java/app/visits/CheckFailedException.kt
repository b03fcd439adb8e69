/*
 * The visit notifications' state as VisitNotifier.getVisitNotificationState reports it: on when
 * the user opted in and notifications are enabled; blocked when notifications are disabled though
 * the user asked for them or could turn them on (permission granted, the opt-in ever stored, or a
 * decline recorded). Written from that one caller, under the name it gives.
 */
package app.visits

data class CheckFailedException(val on: Boolean, val blocked: Boolean)
