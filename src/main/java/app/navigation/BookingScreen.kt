/*
 * The app's screens under the name some state handlers give them (EventForwarder, SessionCheckJob,
 * SnapshotCollector, ResultCallback).
 */
package app.navigation

typealias BookingScreen = AppScreen
