/* Hand-on: okhttp3.OkHttpClient.Builder, under the name its callers use. */
package n2

typealias B_2 = okhttp3.OkHttpClient.Builder
