/* Hand-on: jsoup TextNode, under the name its callers use. */
package H2

typealias D_2 = org.jsoup.nodes.TextNode
