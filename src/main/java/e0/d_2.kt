/* Hand-on: datatransport's Priority, under the name its callers use. */
package e0

typealias d_2 = com.google.android.datatransport.Priority
