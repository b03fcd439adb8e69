// Stand-in for an AppMetrica internal of the SDK version the app was built with; AppMetrica 7.6.0 has an unrelated Z9, hence the _2 suffix.
/*
 * The app's merged Runnable ScrollPositionTask keeps AppMetrica's own lambda over it (kind 3, which
 * hands it a position); no file of the app builds that kind, so this member is never reached and
 * fails if it is.
 */
package io.appmetrica.analytics.impl

class Z9_2 {
    companion object {
        @JvmStatic
        fun a(target: Z9_2, position: Int): Unit =
            throw UnsupportedOperationException("AppMetrica internal Z9.a is not exposed by the SDK")
    }
}
