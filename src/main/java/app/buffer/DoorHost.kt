/* Hand-on: okio.Buffer, under the name its callers use. */
package app.buffer

typealias DoorHost = okio.Buffer
