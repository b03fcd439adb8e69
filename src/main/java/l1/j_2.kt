/* Hand-on: datatransport's Transformer (turns an event payload into bytes), under the name its callers use. */
package l1

typealias j_2 = com.google.android.datatransport.Transformer<*, *>
