/* Hand-on: kotlin.Lazy, under the name its callers use. */
package w1

typealias f_2<T> = kotlin.Lazy<T>
