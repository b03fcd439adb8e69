/*
 * The androidx Lifecycle.State under the name its callers import; compared by order (STARTED,
 * RESUMED, DESTROYED).
 */
package app.lifecycle

typealias LifecycleState = androidx.lifecycle.Lifecycle.State
