/* Hand-on: kotlinx.coroutines.sync Mutex, under the name its callers use. */
package e2

typealias a_2 = kotlinx.coroutines.sync.Mutex
