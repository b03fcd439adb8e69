/* Hand-on: jsoup Document.OutputSettings, under the name its callers use. */
package H2

typealias DescriptorSpec = org.jsoup.nodes.Document.OutputSettings
