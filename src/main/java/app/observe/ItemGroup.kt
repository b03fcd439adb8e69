/* Hand-on: androidx.lifecycle's LifecycleEventObserver, under the name app.result's lifecycle
 * observer implements. */
package app.observe

typealias ItemGroup = androidx.lifecycle.LifecycleEventObserver
