/* Hand-on: androidx lifecycle LifecycleCoroutineScope, under the name its callers use. */
package O

typealias q_2 = androidx.lifecycle.LifecycleCoroutineScope
