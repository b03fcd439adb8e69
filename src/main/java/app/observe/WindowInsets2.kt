/* Hand-on: androidx.lifecycle's LifecycleOwner (the source of a lifecycle event), under the name
 * app.result's lifecycle observer takes it by. */
package app.observe

typealias WindowInsets2 = androidx.lifecycle.LifecycleOwner
