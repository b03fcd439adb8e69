/* androidx's LifecycleDestroyedException under the package the update tasks import it from. */
package app.lifecycle

typealias LifecycleDestroyedException = androidx.lifecycle.LifecycleDestroyedException
