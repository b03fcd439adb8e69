/*
 * The coroutine scope that background tasks run in, under the name their callers use.
 */
package app.coroutines

typealias TaskScope = kotlinx.coroutines.CoroutineScope
