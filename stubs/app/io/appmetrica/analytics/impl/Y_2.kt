// Stand-in for an AppMetrica internal of the SDK version the app was built with; AppMetrica 7.6.0 has an unrelated Y, hence the _2 suffix.
/*
 * The app's merged Runnable DeferredActionRunnable keeps AppMetrica's own lambdas over it (codes
 * 10 to 27, which forward to these static helpers); no file of the app builds those codes, so
 * these members are never reached and fail if they are.
 */
package io.appmetrica.analytics.impl

object Y_2
