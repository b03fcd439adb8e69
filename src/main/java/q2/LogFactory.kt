/* Hand-on: okhttp3.internal.concurrent.TaskRunner, under the name its callers use. */
package q2

typealias LogFactory = okhttp3.internal.concurrent.TaskRunner
