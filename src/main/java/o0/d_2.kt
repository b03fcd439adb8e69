/* Hand-on: datatransport EventStore, under the name its callers use. */
package o0

typealias d_2 = com.google.android.datatransport.runtime.scheduling.persistence.EventStore
