/* Hand-on: datatransport's Event (a payload with its priority), under the name its callers use. */
package e0

typealias a_2 = com.google.android.datatransport.Event<*>
