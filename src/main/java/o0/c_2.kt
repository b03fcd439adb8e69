/* Hand-on: datatransport ClientHealthMetricsStore, under the name its callers use. */
package o0

typealias c_2 = com.google.android.datatransport.runtime.scheduling.persistence.ClientHealthMetricsStore
