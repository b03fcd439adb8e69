/* Hand-on: jsoup NodeIterator, under the name its callers use. */
package H2

typealias DescriptorIterator<T> = org.jsoup.nodes.NodeIterator<T>
