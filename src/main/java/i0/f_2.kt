/* Hand-on: datatransport BackendRegistry, under the name its callers use. */
package i0

typealias f_2 = com.google.android.datatransport.runtime.backends.BackendRegistry
