/* Hand-on: jsoup Document, under the name its callers use. */
package H2

typealias DescriptorEntry = org.jsoup.nodes.Document
