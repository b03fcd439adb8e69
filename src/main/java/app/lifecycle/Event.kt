/* Hand-on: androidx Lifecycle.Event, under the name app.fragment.ResultLifecycleObserver imports. */
package app.lifecycle

typealias Event = androidx.lifecycle.Lifecycle.Event
