/* Hand-on: androidx FragmentManager, under the name its callers use. */
package L

typealias b0 = androidx.fragment.app.FragmentManager
