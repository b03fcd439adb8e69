/* Hand-on: androidx Fragment, under the name its callers use. */
package L

typealias C_2 = androidx.fragment.app.Fragment
