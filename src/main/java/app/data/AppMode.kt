/*
 * Whether the app's analytics tracker reports (AnalyticsTracker.mode, read by ScreenInitializer as
 * app.repository.mode): NONE while its sink is the no-op sink (AppMetrica not activated), when
 * every entry point of the tracker returns at once; REPORTING otherwise.
 */
package app.data

enum class AppMode { NONE, REPORTING }
