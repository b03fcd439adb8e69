/*
 * A schedule load's failure and its kind, under the names AccountSyncCoroutine catches and
 * compares them by: the load's AppException and its ErrorKind (SIGNED_OUT, NOT_FOUND, ...).
 */
package app.timeline

typealias ScheduleError = app.domain.ErrorKind
typealias ScheduleLoadException = app.domain.AppException
