// Stand-in for an AppMetrica internal of the SDK version the app was built with (not in 7.6.0).
/*
 * A numbered internal event of the SDK; the app's merged ActionHolder submits jp(9) through a
 * MetricsHolder's reporter in its last branch, which no file of the app builds.
 */
package io.appmetrica.analytics.impl

class jp(val code: Int)
