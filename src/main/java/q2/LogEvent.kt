/* Hand-on: okhttp3.internal.concurrent.Task, under the name its callers use. */
package q2

typealias LogEvent = okhttp3.internal.concurrent.Task
