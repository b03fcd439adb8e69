/* Hand-on: jsoup Document, under the name its callers use. */
package H2

typealias h_2 = org.jsoup.nodes.Document
