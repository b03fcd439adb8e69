/*
 * The starter of another app's screen that LinkClickListener reads from ShowcaseState (its launcher):
 * the screen's UI helper, AnalyticsTracker, whose tryStart starts an intent and reports whether an
 * app took it.
 */
package app.launch

typealias IntentLauncher = app.helpers.AnalyticsTracker
