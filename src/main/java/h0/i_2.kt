/* Hand-on: datatransport's TransportContext (backend name, extras, priority), under the name MessagingHelper's transport role uses. */
package h0

typealias i_2 = com.google.android.datatransport.runtime.TransportContext
