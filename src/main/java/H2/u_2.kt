/* Hand-on: jsoup Node, under the name its callers use. */
package H2

typealias u_2 = org.jsoup.nodes.Node
