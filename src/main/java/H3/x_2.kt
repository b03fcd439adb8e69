/* Hand-on: javax.inject.Provider (the injected value's source, as datatransport's factories hold them), under the name its callers use. */
package H3

typealias x_2 = javax.inject.Provider<*>
