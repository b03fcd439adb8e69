/* Hand-on: datatransport's TransportRuntime, under the name MessagingHelper's transport role uses. */
package h0

typealias o_2 = com.google.android.datatransport.runtime.TransportRuntime
