// Stand-in for an AppMetrica type of the SDK version the app was built with (AppMetrica 7.6.0 has no coreapi.event package).
/*
 * Named only by DeferredActionRunnable code 23, one of AppMetrica's own lambdas that the app keeps
 * in its merged Runnable and never builds; nothing creates one.
 */
package io.appmetrica.analytics.coreapi.event

interface AppMetricaEvent
