/* Hand-on: androidx LifecycleEventObserver, under the name app.fragment.ResultLifecycleObserver imports. */
package app.lifecycle

typealias EventObserver = androidx.lifecycle.LifecycleEventObserver
