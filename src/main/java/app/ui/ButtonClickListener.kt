/*
 * The two buttons of ShowcaseState's MessagingViews role (the calendar subscription), under the name
 * ShowcaseState builds them by: the first commit's LinkClickListener (kind 0 opens the subscription's
 * link in another app, kind 1 copies it).
 */
package app.ui

typealias ButtonClickListener = LinkClickListener
