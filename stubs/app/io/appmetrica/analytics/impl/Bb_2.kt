// Stand-in for an AppMetrica internal that the SDK doesn't expose (the static Bb.a(Bb, observer, flag)).
/*
 * AppMetrica 7.6.0's own class Bb is an unrelated lambda without this member, so the stand-in takes
 * the project's _2 suffix rather than hide it. The app's merged task class keeps AppMetrica's own
 * location-observer task (NotificationSetupTask kind 1); no file of the app builds that kind, so
 * this member is never reached and fails if it is.
 */
package io.appmetrica.analytics.impl

import io.appmetrica.analytics.locationapi.internal.LocationControllerObserver

class Bb_2 {
    companion object {
        @JvmStatic
        fun a(controller: Bb_2, observer: LocationControllerObserver, sticky: Boolean): Unit =
            throw UnsupportedOperationException("AppMetrica internal Bb.a($observer, $sticky) is not exposed by the SDK")
    }
}
