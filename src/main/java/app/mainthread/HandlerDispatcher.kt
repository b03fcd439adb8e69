/* Hand-on: kotlinx-coroutines-android's main-thread dispatcher, under the name its callers use. */
package app.mainthread

typealias HandlerDispatcher = kotlinx.coroutines.android.HandlerDispatcher
