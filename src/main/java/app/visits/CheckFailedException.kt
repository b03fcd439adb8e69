/*
 * The visit notifications' state as VisitNotifier.getVisitNotificationState reports it is the
 * profile form's visit-alerts setting (VisitSetting: on, and whether the way to the system's
 * notification settings shows).
 */
package app.visits

typealias CheckFailedException = VisitSetting
