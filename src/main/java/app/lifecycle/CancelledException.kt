/*
 * Hand-on: the CancellationException a lifecycle wait ends with when its lifecycle is destroyed
 * first (ResultLifecycleObserver mode 1; androidx's LifecycleDestroyedException is one), under the
 * name its caller uses.
 */
package app.lifecycle

typealias CancelledException = java.util.concurrent.CancellationException
