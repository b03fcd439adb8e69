/* Hand-on: okhttp3.internal.concurrent.TaskQueue, under the name its callers use. */
package q2

typealias LogTag = okhttp3.internal.concurrent.TaskQueue
