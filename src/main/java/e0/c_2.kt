/* Hand-on: datatransport's Encoding (the payload's encoding name), under the name its callers use. */
package e0

typealias c_2 = com.google.android.datatransport.Encoding
