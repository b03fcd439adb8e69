/* Hand-on: jsoup Node, under the name its callers use. */
package H2

typealias DescriptorNode = org.jsoup.nodes.Node
