/* Hand-on: java.io.InputStream, under the name its callers use. */
package l1

typealias StreamSource = java.io.InputStream
