/* Hand-on: androidx.lifecycle's Lifecycle.Event, under the name app.result's lifecycle observer
 * reads. */
package app.observe

typealias LifecycleEvent = androidx.lifecycle.Lifecycle.Event
