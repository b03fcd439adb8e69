/* Hand-on: okhttp3.HttpUrl, under the name its callers use. */
package n2

typealias y_2 = okhttp3.HttpUrl
