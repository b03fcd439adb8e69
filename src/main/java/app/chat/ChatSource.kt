/* Hand-on: kotlinx.coroutines CoroutineScope, under the name its callers use (the scope that screens and panels launch their jobs on). */
package app.chat

typealias ChatSource = kotlinx.coroutines.CoroutineScope
