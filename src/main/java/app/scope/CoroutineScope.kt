/* Hand-on: kotlinx.coroutines CoroutineScope, under the name its callers use. */
package app.scope

typealias CoroutineScope = kotlinx.coroutines.CoroutineScope
