/* Hand-on: datatransport SynchronizationGuard, under the name its callers use. */
package p0

typealias c_2 = com.google.android.datatransport.runtime.synchronization.SynchronizationGuard
