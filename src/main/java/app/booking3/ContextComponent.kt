/*
 * The context-bound part that MessagingViews' kind 0 (built from a Context) keeps in its state
 * slot beside its two AnalyticsTracker helpers and its BookingTextFormatter: the context its views
 * and texts are made in.
 */
package app.booking3

import android.content.Context

class ContextComponent(val context: Context)
