/* Hand-on: androidx lifecycle ViewModelLazy, under the name its callers use. */
package O

typealias U_2<VM> = androidx.lifecycle.ViewModelLazy<VM>
